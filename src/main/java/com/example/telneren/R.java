package com.example.telneren;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background=0x7f050044;
        private color() {}
    }
    public static final class drawable {
        public static int cart_bg=0x7f070058;
        public static int favorite=0x7f07006c;
        public static int ic_chevron_down=0x7f070076;
        public static int ic_close=0x7f070077;
        public static int ic_favorite=0x7f070078;
        public static int ic_home=0x7f070079;
        public static int ic_launcher_background=0x7f07007a;
        public static int ic_location_pin=0x7f07007b;
        public static int ic_notification=0x7f07007c;
        public static int ic_work=0x7f07007d;
        public static int icons_pearson=0x7f07007e;
        public static int myaddresss=0x7f07007f;
        public static int no_internet_dark=0x7f070080;
        public static int no_internet_light=0x7f070081;
        public static int notification=0x7f070082;
        public static int order=0x7f070090;
        public static int pin=0x7f070091;
        private drawable() {}
    }
    public static final class mipmap {
        public static int ic_launcher=0x7f0c0000;
        public static int ic_launcher_foreground=0x7f0c0001;
        public static int ic_launcher_round=0x7f0c0002;
        private mipmap() {}
    }
    public static final class raw {
        public static int order_cooking=0x7f0d0001;
        public static int order_delivery=0x7f0d0002;
        public static int order_pickup=0x7f0d0003;
        private raw() {}
    }
    public static final class string {
        public static int app_name=0x7f0e001e;
        public static int gcm_defaultSenderId=0x7f0e003e;
        public static int google_api_key=0x7f0e003f;
        public static int google_app_id=0x7f0e0040;
        public static int google_crash_reporting_api_key=0x7f0e0041;
        public static int google_storage_bucket=0x7f0e0042;
        public static int project_id=0x7f0e0093;
        private string() {}
    }
}
