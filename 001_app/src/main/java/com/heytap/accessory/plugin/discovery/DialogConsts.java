package com.heytap.accessory.plugin.discovery;

/**
 * Show Dialog and send broadcast or some of constants you may need
 *
 */

public class DialogConsts {

    /**
     * Close the Discovery Dialog VIA broadcast
     */
    public static final String ACTION_CLOSE_DISCOVERY_DIALOG = "com.heytap.accessory.discovery.plugin.action.CLOSE_DIALOG";

    /**
     * Service action used to show a discovery dialog
     */
    public static final String ACTION_DISCOVERY_DIALOG = "com.heytap.accessory.plugin.discovery.action.DIALOG";

    /**
     * Dialog of connected state
     */
    public static final int DIALOG_STATE_CONNECTED = 2;
    /**
     * Dialog of connecting state
     */
    public static final int DIALOG_STATE_CONNECTING = 1;
    /**
     * Dialog of connect cancel state
     */
    public static final int DIALOG_STATE_CONNECT_CANCEL = 3;
    /**
     * Dialog of connect failed state
     */
    public static final int DIALOG_STATE_CONNECT_FAILED = 4;

    /**
     * Dialog of discovery state
     */
    public static final int DIALOG_STATE_DISCOVERY = 0;
    /**
     * Broadcast action. It will be convoy the state of the connection
     */
    public static final String ACTION_CONNECTION_STATE = "com.heytap.accessory.discovery.plugin.action.CONNECTION_STATE";
    /**
     * Intent extra key,the plugin pkg name of connection Included as a string in the DialogConsts.ACTION_CONNECTION_STATE
     */
    public static final String EXTRA_CONNECTION_PACKAGE = "connection_package";
    /**
     * Intent extra key,the state of connection Included as an int in the DialogConsts.ACTION_CONNECTION_STATE
     */
    public static final String EXTRA_CONNECTION_STATE = "connection_state";
    /**
     * Extra key for dialog callback which is a binder.Included as a binder in the DialogConsts.ACTION_DISCOVERY_DIALOG
     */
    public static final String EXTRA_DIALOG_CALLBACK = "dialog_callback";
    /**
     * Extra key for dialog params which is a Parcelable.Included as a parcelable in the DialogConsts.ACTION_DISCOVERY_DIALOG
     */
    public static final String EXTRA_DIALOG_PARAMS = "dialog_params";
    /**
     * Intent extra key,the type of dialog Included as an int in the DialogConsts.ACTION_DISCOVERY_DIALOG. See {@link DialogUtils}
     * {@link #DIALOG_TYPE_CONNECT} {@link #DIALOG_TYPE_CONNECTING} {@link #DIALOG_TYPE_CONNECTED}
     * {@link #DIALOG_TYPE_JUMP}
     */
    public static final String EXTRA_DIALOG_TYPE = "dialog_type";
    /**
     * Intent extra key,the sdk version of plugin Included as an int in the DialogConsts.ACTION_CONNECTION_STATE or DialogConsts.ACTION_DISCOVERY_DIALOG
     */
    public static final String EXTRA_SDK_VERSION = "sdk_version";

    /**
     * Jump Dialog type
     */
    public static final int DIALOG_TYPE_JUMP = 3;

    /**
     * Connected Dialog type
     */
    public static final int DIALOG_TYPE_CONNECTED = 2;

    /**
     * Connecting Dialog type
     */
    public static final int DIALOG_TYPE_CONNECTING = 1;

    /**
     * Connect Dialog type
     */
    public static final int DIALOG_TYPE_CONNECT = 0;


}
