/*
 * Runs one of three deferred jobs, chosen by the kind set in its constructor: writing a byte array
 * to a resource file, saving an app's default event parameters to the default_event_params table,
 * or starting the measurement core and passing it an event. The three generic fields hold
 * different types for each kind, and run casts them back according to that kind. Each field must
 * therefore carry the type that the matching constructor stored.
 */
package app.measurement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzfs;
import com.google.android.gms.internal.measurement.zzft;
import com.google.android.gms.internal.measurement.zzfw;
import com.google.android.gms.internal.measurement.zzfx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import analytics.Checks;
import analytics.Config;
import analytics.Event;
import analytics.EventParams;
import analytics.LogId;
import analytics.Logger;
import analytics.Measurement;
import analytics.ParamHelper;
import analytics.Database;
import analytics.TaskContext;
import analytics.ValueWriter;
import logging.AppState;

public final class BackgroundTask implements Runnable {
    /**
     * 0 is a resource write, 1 is default parameters and 2 is an event. run treats any value other
     * than 0 and 1 as the event case.
     */
    public final int kind;
    public final Object target;
    public final String appId;
    public final Object payload;

    public BackgroundTask(TaskContext core, Event event, String appId) {
        this.kind = 2;
        this.target = core;
        this.payload = event;
        this.appId = appId;
    }

    /**
     * Unlike the event constructor, this one stores the TaskContext in payload and the Bundle in
     * target, which is the layout that case 1 of run expects.
     */
    public BackgroundTask(TaskContext core, String appId, Bundle params) {
        this.kind = 1;
        this.payload = core;
        this.appId = appId;
        this.target = params;
    }

    public BackgroundTask(ResourceStore resourceStore, String name, byte[] data) {
        this.kind = 0;
        this.target = resourceStore;
        // For this kind, appId holds the resource name that run passes to store.fileFor.
        this.appId = name;
        this.payload = data;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String name = this.appId;
        Object data = this.payload;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ResourceStore store = (ResourceStore) obj;
                byte[] bytes = (byte[]) data;
                File file = store.fileFor(name);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    AppState.logError("Error opening resource file for writing");
                    return;
                }
                try {
                    try {
                        fos.write(bytes);
                    } catch (IOException e2) {
                        AppState.logError("Error writing resource to disk. Removing resource from disk");
                        // A partly written file is deleted after a failed write, and the stream is
                        // still closed in the finally block.
                        file.delete();
                    }
                } finally {
                    try {
                        fos.close();
                        String resourceName = String.valueOf(name);
                        AppState.logInfo(resourceName.length() != 0 ? "Resource ".concat(resourceName) + " saved on Disk." : new String("Resource ") + " saved on Disk.");
                    } catch (IOException e) {
                        AppState.logError("Error closing stream for writing resource to disk");
                    }
                }
                return;
            case 1:
                TaskContext requestChecker2 = (TaskContext) data;
                Bundle bundle = (Bundle) obj;
                Database storage = requestChecker2.core.storage;
                Checks.checkNotNull(storage);
                storage.initialize();
                storage.verifyInitialized();
                Config defaults = storage.config;
                Measurement eventBuilder2 = (Measurement) defaults;
                Preconditions.checkNotEmpty(name);
                Preconditions.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                EventParams parameters;
                if (bundle != null && !bundle.isEmpty()) {
                    // Parameters are filtered on a copy, so the caller's Bundle is never changed.
                    Bundle bundle2 = new Bundle(bundle);
                    Iterator<String> it = bundle2.keySet().iterator();
                    // Each key either keeps a sanitized value or is removed. Null keys, and keys
                    // whose value sanitizes to null, are logged and then dropped by it.remove()
                    // below.
                    while (it.hasNext()) {
                        String next = it.next();
                        if (next == null) {
                            Logger logger = eventBuilder2.logger;
                            Measurement.checkLogger(logger);
                            logger.error.log("Param name can't be null");
                        } else {
                            Object paramHelper = bundle2.get(next);
                            ParamHelper helper = eventBuilder2.helper;
                            Measurement.checkHelper(helper);
                            Object sanitizedParam = helper.sanitizeParam(paramHelper, next);
                            if (sanitizedParam != null) {
                                ParamHelper putHelper = eventBuilder2.helper;
                                Measurement.checkHelper(putHelper);
                                putHelper.putParam(bundle2, next, sanitizedParam);
                                // continue skips the removal, so the sanitized value stays in the
                                // copy.
                                continue;
                            } else {
                                Logger logger = eventBuilder2.logger;
                                Measurement.checkLogger(logger);
                                String sanitizeParamName = eventBuilder2.names.sanitizeParamName(next);
                                logger.warning.log2(sanitizeParamName, "Param value can't be null");
                            }
                        }
                        it.remove();
                    }
                    parameters = new EventParams(bundle2);
                } else {
                    // A null or empty Bundle still yields an empty parameter set, which is
                    // serialized and stored like any other.
                    parameters = new EventParams(new Bundle());
                }
                ValueWriter writer = storage.services.writer;
                Checks.checkNotNull(writer);
                zzfs paramsBuilder = zzft.zze();
                paramsBuilder.zzl(0L);
                BaseBundle baseBundle2 = parameters.values;
                // Each remaining parameter becomes its own builder, filled by the writer and
                // appended to the outer builder. The outer builder is then built and serialized to
                // the bytes stored in the database.
                for (String str : baseBundle2.keySet()) {
                    zzfw paramBuilder = zzfx.zze();
                    paramBuilder.zzj(str);
                    Object obj2 = baseBundle2.get(str);
                    // Values here are never null, because the filter removed every key whose
                    // sanitized value was null.
                    Preconditions.checkNotNull(obj2);
                    writer.write(paramBuilder, obj2);
                    paramsBuilder.zze(paramBuilder);
                }
                byte[] paramBytes = ((zzft) paramsBuilder.zzaD()).zzbx();
                Logger paramsLogger = eventBuilder2.logger;
                Measurement.checkLogger(paramsLogger);
                String sanitizedAppId = eventBuilder2.names.sanitizeAppId(name);
                Integer dataSize = paramBytes.length;
                paramsLogger.debug.log3(sanitizedAppId, dataSize, "Saving default event parameters, appId, data size");
                // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes with
                // an existing one on a unique constraint replaces it instead of failing.
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", name);
                contentValues.put("parameters", paramBytes);
                try {
                    // insertWithOnConflict returns -1 on failure, which is only logged. SQLite
                    // exceptions are likewise logged and swallowed, so a failed save never throws
                    // out of the task.
                    if (storage.getWritable().insertWithOnConflict("default_event_params", null, contentValues, 5) == -1) {
                        Logger insertLogger = ((Measurement) defaults).logger;
                        Measurement.checkLogger(insertLogger);
                        insertLogger.error.log2(Logger.sanitizeId(name), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e4) {
                    Logger errorLogger = eventBuilder2.logger;
                    Measurement.checkLogger(errorLogger);
                    LogId sanitizeId = Logger.sanitizeId(name);
                    errorLogger.error.log3(sanitizeId, e4, "Error storing default event parameters. appId");
                }
                return;
            default:
                TaskContext requestChecker = (TaskContext) obj;
                // The core is started before the event is handed to it together with the app id.
                requestChecker.core.ensureStarted();
                requestChecker.core.handleEvent((Event) data, name);
                return;
        }
    }
}
