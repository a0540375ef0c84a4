/*
 * Reads an app's XML service metadata with a pull parser and turns each service element into an
 * entry appended to the services list. parse walks the tree by hand: it requires a whisperplay
 * root, descends into services elements, reads each service's child tags into a ServiceConfig, and
 * skips any other element along with its subtree. Bad values and unknown tags are logged and
 * ignored rather than failing the parse, and the ids found are logged for the package at the end.
 */
package services;

import android.content.Context;
import android.content.res.XmlResourceParser;


import callback.Callback;

import connection.Log2;

import config.ServiceConfig;

import device.AccessLevel;
import device.ChannelFeatures;
import device.ServiceFlags;

import util.ValueUtils;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles metadata information encoded in xml files from different applications
 */
public final class WhisperlinkConfigParser {
    /**
     * Shared across parse calls and never cleared here; entries are ServiceDescription objects, or
     * null for a service without an id.
     */
    public final LinkedList services = new LinkedList();
    public final LinkedList accessLevelList = new LinkedList();
    public final Context context;
    public final Callback listener;
    public String packageName;
    /**
     * Comma-separated ids gathered during one parse, for the closing log line only.
     */
    public String foundServices;

    public void parse(final XmlResourceParser xmlResourceParser,
            final String packageName) throws IOException, XmlPullParserException {
        this.packageName = packageName;
        // Discards one event; the following event must then be the start tag of a whisperplay
        // element, or parsing stops with an error.
        xmlResourceParser.next();
        foundServices = "";
        if (xmlResourceParser.next() == 2 && xmlResourceParser
                .getName().equals("whisperplay")) {
            // Event 2 is a start tag, so each loop here continues through sibling elements and
            // stops at the first end tag or other event.
            while (xmlResourceParser.next() == 2) {
                if (xmlResourceParser.getName().equals("services")) {
                    // A services element holds service elements; the loop stops at the first start
                    // tag with another name.
                    while (xmlResourceParser.next() == 2 && xmlResourceParser
                            .getName().equals("service")) {
                        final LinkedList services = this.services;
                        final ServiceConfig serviceConfig = new ServiceConfig();
                        serviceConfig.context = this.context;
                        serviceConfig.packageName = this.packageName;
                        // nextText returns an element's text and leaves the parser on its end tag,
                        // so next() then yields the following sibling or the service's own end
                        // tag.
                        while (xmlResourceParser.next() == 2) {
                            final String name = xmlResourceParser.getName();
                            if (name.equals("sid")) {
                                serviceConfig.id = xmlResourceParser.nextText();
                            } else if (name.equals("accessLevel")) {
                                // Unknown names come back as null from fromString and are logged
                                // rather than stored.
                                final AccessLevel accessLevel = AccessLevel.fromString(xmlResourceParser.nextText());
                                if (accessLevel != null) {
                                    serviceConfig.accessLevels.add(accessLevel);
                                } else {
                                    Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, Access Level Not Parsed", null);
                                }
                            } else if (name.equals("accessLevels")) {
                                // Children of an accessLevels container are read by their text
                                // only; their tag names are not checked.
                                while (xmlResourceParser.next() == 2) {
                                    final AccessLevel accessLevel = AccessLevel.fromString(xmlResourceParser.nextText());
                                    if (accessLevel != null) {
                                        serviceConfig.accessLevels.add(accessLevel);
                                    } else {
                                        Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, Access Level Not Parsed", null);
                                    }
                                }
                            } else if (name.equals("security")) {
                                final ChannelFeatures channelFeatures = ChannelFeatures.fromString(xmlResourceParser.nextText());
                                if (channelFeatures != null) {
                                    serviceConfig.securities.add(channelFeatures);
                                } else {
                                    Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                }
                            } else if (name.equals("securities")) {
                                while (xmlResourceParser.next() == 2) {
                                    final ChannelFeatures channelFeatures = ChannelFeatures.fromString(xmlResourceParser.nextText());
                                    if (channelFeatures != null) {
                                        serviceConfig.securities.add(channelFeatures);
                                    } else {
                                        Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                    }
                                }
                            } else if (name.equals("startAction")) {
                                serviceConfig.startAction = xmlResourceParser.nextText();
                            } else if (name.equals("startService")) {
                                serviceConfig.startService = xmlResourceParser.nextText();
                            } else if (name.equals("flags")) {
                                // Maps each child's text to a flag, for example REQUIRE_DEVICE to
                                // BIT_2 and EMPTY_FLAGS to NONE; any other text is logged and
                                // dropped.
                                while (xmlResourceParser.next() == 2) {
                                    final String nextText = xmlResourceParser.nextText();
                                    ServiceFlags serviceFlags = null;
                                    if ("EMPTY_FLAGS".equals(nextText)) {
                                        serviceFlags = ServiceFlags.NONE;
                                    } else if ("REQUIRE_DEVICE_CONN_INFO".equals(nextText)) {
                                        serviceFlags = ServiceFlags.BIT_1;
                                    } else if ("REQUIRE_DEVICE".equals(nextText)) {
                                        serviceFlags = ServiceFlags.BIT_2;
                                    } else if ("CONNECTABLE_WHILE_SLEEPING".equals(nextText)) {
                                        serviceFlags = ServiceFlags.BIT_4;
                                    } else if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(nextText)) {
                                        serviceFlags = ServiceFlags.BIT_8;
                                    } else if ("HIGH_BANDWIDTH".equals(nextText)) {
                                        serviceFlags = ServiceFlags.BIT_16;
                                    }
                                    if (serviceFlags != null) {
                                        serviceConfig.flags.add(serviceFlags);
                                    } else {
                                        Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                    }
                                }
                            } else if (name.equals("version")) {
                                final String versionText = xmlResourceParser.nextText();
                                try {
                                    // Short.valueOf rejects non-numbers and values outside -32768
                                    // to 32767, such as 70000, leaving version null after the
                                    // error is logged.
                                    serviceConfig.version = Short.valueOf(versionText);
                                } catch (NumberFormatException ex) {
                                    Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, Version Level Not Parsed:" + versionText, null);
                                }
                            } else if (name.equals("appData")) {
                                serviceConfig.appData = xmlResourceParser.nextText();
                            } else {
                                Log2.error("WhisperlinkConfig", "Imparseable Tag " + name, null);
                            }
                        }
                        ServiceDescription s = null;
                        // A service whose id ValueUtils.isEmpty reports as empty produces no
                        // description but still adds a null entry below.
                        if (ValueUtils.isEmpty(serviceConfig.id)) {
                            Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, Service ID must be specified", null);
                        } else {
                            // Two services a and b give the text "a, b, " with a trailing
                            // separator.
                            this.foundServices = this.foundServices + serviceConfig.id + ", ";
                            s = new ServiceDescription(serviceConfig);
                        }
                        services.add(s);
                    }
                } else {
                    // Skips an unrecognised element with its whole subtree; the parser must sit on
                    // that element's start tag.
                    if (xmlResourceParser.getEventType() != 2) {
                        throw new IllegalStateException();
                    }
                    // Depth counter: plus one per start tag and minus one per end tag, ending on
                    // the matching end tag; for <x><y/></x> starting on x, n goes 1, 2, 1, 0.
                    int n = 1;
                    while (n != 0) {
                        switch (xmlResourceParser.next()) {
                            case 2:
                                ++n;
                                break;
                            case 3:
                                --n;
                                break;
                        }
                    }
                }
            }
            Log2.info("WhisperlinkConfig", "Found services: " +
                    this.foundServices + " for package: " +
                    this.packageName, null);
            // The loops leave the parser on the root's end tag when the file is well formed;
            // otherwise an error is logged, but the services already collected stay in the list.
            if (xmlResourceParser.getEventType() != 3 || !xmlResourceParser.getName()
                    .equals("whisperplay")) {
                Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, aborting", null);
            }
            // The parser is closed only on this path, after a whisperplay root was found.
            xmlResourceParser.close();
        } else {
            Log2.error("WhisperlinkConfig", "Invalid Whisperplay XML, aborting", null);
        }
    }

    /**
     * The context is copied into every ServiceConfig built during parsing.
     */
    public WhisperlinkConfigParser(final Context context, final Callback listener) {
        this.context = context;
        this.listener = listener;
    }

}
