/*
 * Collects the command name strings, each prefixed "nuovo.", that name actions such as settings or
 * property changes, messages, log and diagnostics upload, device deletion, Knox activation
 * requests and pings. The class holds only these constants and one shared instance. Because
 * commands are identified purely by these exact strings, renaming a value changes which text a
 * command must carry.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands;

import annotations.NonNull2;

public final class NuovoCommands {

    @NonNull2
    public static final String SETTINGS_CHANGED = "nuovo.settings_changed";

    @NonNull2
    public static final String MESSAGE = "nuovo.message";

    @NonNull2
    public static final String AWAKE = "nuovo.awake";

    @NonNull2
    public static final String UPLOAD_LOGS = "nuovo.upload_logs";

    @NonNull2
    public static final String UPLOAD_DIAGNOSTICS = "nuovo.upload_diagnostics";

    @NonNull2
    public static final String EMM_GOOGLE_TOKEN = "nuovo.emm_google_token";

    @NonNull2
    public static final String EMM_FACTORY_RESET = "nuovo.emm_factory_reset";

    @NonNull2
    public static final String DELETE_DEVICE = "nuovo.delete_device";

    @NonNull2
    public static final String MIGRATE_TO_AFW = "nuovo.migrate_to_afw";

    @NonNull2
    public static final String DEVICE_PROPERTIES_CHANGED = "nuovo.device_properties_changed";

    @NonNull2
    public static final String PROPERTY_UPDATE = "nuovo.property_update";

    @NonNull2
    public static final String REQUEST_KNOX_ACTIVATION = "nuovo.request_knox_activation";

    @NonNull2
    public static final String PING = "nuovo.ping";

    /**
     * A shared instance exists even though every member is static, so it carries no state of its
     * own.
     */
    @NonNull2
    public static final NuovoCommands INSTANCE = new NuovoCommands();

}
