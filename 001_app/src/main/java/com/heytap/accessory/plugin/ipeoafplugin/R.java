package com.heytap.accessory.plugin.ipeoafplugin;

public final class R
{
    private R() {}

    public static final class string
    {
        public static final int app_name = 0x61010000;

        private string()
        {

        }
    }
}
