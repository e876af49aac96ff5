package com.heytap.smarthome.scan;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2130771968;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ble_scan1 = 2130837504;
        public static final int ble_scan2 = 2130837505;
        public static final int check_oaf_support = 2130837506;
        public static final int clear = 2130837507;
        public static final int is_app_support = 2130837508;
        public static final int light_request_net = 2130837509;
        public static final int plugin_start_scan_lan = 2130837510;
        public static final int plugin_start_scan_wifi = 2130837511;
        public static final int send_ble_cloud = 2130837512;
        public static final int send_ble_heythings = 2130837513;
        public static final int send_lan_heythings = 2130837514;
        public static final int send_muilt_device = 2130837515;
        public static final int send_notify = 2130837516;
        public static final int send_vendorie_heythings = 2130837517;
        public static final int send_vendorie_media = 2130837518;
        public static final int stop_wifi_scan = 2130837519;
        public static final int update_config = 2130837520;
        public static final int view_id_item = 2130837521;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_scan_demo = 2130903040;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2130968576;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131034112;

        private xml() {
        }
    }
}
