// Stand-in for a Firebase measurement consent setting (measurement internals, not reachable
// through the served library's public API): ad and analytics storage, each granted, denied or
// unset (null; unset counts as granted).
package measurement;

import android.os.Bundle;

import java.util.Objects;

public final class ConsentState {
    public static final ConsentState UNSET = new ConsentState(null, null);

    public final Boolean adStorage;
    public final Boolean analyticsStorage;

    public ConsentState(Boolean adStorage, Boolean analyticsStorage) {
        this.adStorage = adStorage;
        this.analyticsStorage = analyticsStorage;
    }

    public static ConsentState fromBundle(Bundle bundle) {
        return new ConsentState(parse(bundle.getString("ad_storage")), parse(bundle.getString("analytics_storage")));
    }

    private static Boolean parse(String value) {
        return value == null ? null : "granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null;
    }

    public boolean isGranted(ConsentType type) {
        Boolean value = type == ConsentType.AD_STORAGE ? adStorage : analyticsStorage;
        return value == null || value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConsentState && Objects.equals(adStorage, ((ConsentState) o).adStorage) && Objects.equals(analyticsStorage, ((ConsentState) o).analyticsStorage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adStorage, analyticsStorage);
    }
}
