/*
 * Wraps one parsed service configuration, exposing it as a Thrift Target description and starting
 * the owning app's component on demand. Configuration values are captured in the constructor, and
 * getDescription rebuilds a fresh Target from them on every call.
 */
package services;

import android.content.Context;
import android.content.Intent;

import util.EnumFlags;

import connection.ConnectionUtil;
import connection.Log2;

import config.ServiceConfig;

import org.apache.thrift.TEnum;

import device.AccessLevel;
import device.ChannelFeatures;
import device.ServiceFlags;
import device.Target;

import registrar.ServiceDescriptor;

import java.util.ArrayList;

public final class ServiceDescription implements ServiceDescriptor {
	public final String id;

	public final String packageName;
	public final String startAction;
	public final String startService;
	public final Context context;
	public final ArrayList flags;
	public final ArrayList securities;
	public final ArrayList accessLevels;
	public final Short version;
	public final String appData;

	@Override
	public final Target getDescription() {
		Target builderConnection = new Target();
		builderConnection.sid = this.id;
		if (this.accessLevels.size() != 0) {
			builderConnection.accessLevel = EnumFlags.combine((TEnum[]) this.accessLevels
					.toArray(new AccessLevel[this.accessLevels.size()]));
			builderConnection.setFlags[0] = true;
		}
		if (this.securities.size() != 0) {
			builderConnection.security = EnumFlags.combine((TEnum[]) this.securities
					.toArray(new ChannelFeatures[this.securities.size()]));
			builderConnection.setFlags[1] = true;
		}
		if (this.flags.size() != 0) {
			builderConnection.flags = EnumFlags.combine((TEnum[]) this.flags.toArray(new ServiceFlags[this.flags.size()]));
			builderConnection.setFlags[2] = true;
		}
		if (this.version != null) {
			builderConnection.version = this.version;
			builderConnection.setFlags[3] = true;
		}
		builderConnection.appData = this.appData;
		return builderConnection;
	}

	@Override
	public final String getId() {
		// Builds a full description only to read back the id, which is this.id.
		return this.getDescription().sid;
	}

	@Override
	public final String getPackageName() {

		return this.packageName;
	}

	@Override
	public final void launch() {

		String str = this.startService;
		Intent intent;
		if (this.startAction == null && str == null) {
			Log2.info("ServiceDescription",
					"Launching " + this.packageName + " with default launch intent", null);
			intent = this.context.getPackageManager()
					.getLaunchIntentForPackage(this.packageName);
			// A package without a launchable activity returns here and starts nothing.
			if (intent == null) {
				Log2.info("ServiceDescription", "No launch intent for " + this.packageName, null);
				return;
			}

		} else {
			if (this.startAction == null) {
				Log2.info("ServiceDescription", "Launching " + this.packageName
						+ " with custom service launch " + str, null);
				intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
				// Context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(this.packageName, str);
				this.context.startService(intent);
				return;
			}

			Log2.info("ServiceDescription", "Launching " + this.packageName
					+ " with custom action launch " + this.startAction, null);
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(this.packageName, this.startAction);
		}

		this.context.startActivity(intent);
	}

	public ServiceDescription(final ServiceConfig serviceConfig) {
		this.id = serviceConfig.id;
		// The lists are stored by reference, so later changes to the config's lists show up in
		// getDescription.
		this.accessLevels = serviceConfig.accessLevels;
		this.securities = serviceConfig.securities;
		this.flags = serviceConfig.flags;
		this.version = serviceConfig.version;
		this.appData = ConnectionUtil.sanitize(serviceConfig.appData,
				"ServiceDescription");
		this.startAction = serviceConfig.startAction;
		this.startService = serviceConfig.startService;
		this.context = serviceConfig.context;
		this.packageName = serviceConfig.packageName;
	}
}
