package com.zenteno.sdk.union.plugin;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f010000;
        public static final int purple_200 = 0x7f010001;
        public static final int purple_500 = 0x7f010002;
        public static final int purple_700 = 0x7f010003;
        public static final int teal_200 = 0x7f010004;
        public static final int teal_700 = 0x7f010005;
        public static final int white = 0x7f010006;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 0x7f020000;
        public static final int vivo_union_shortcut_default = 0x7f020001;
        public static final int vivo_union_shortcut_game_calendar = 0x7f020002;
        public static final int vivo_union_shortcut_game_forum = 0x7f020003;
        public static final int vivo_union_shortcut_game_welfare = 0x7f020004;
        public static final int vivo_union_shortcut_hot_news = 0x7f020005;
        public static final int vivo_union_shortcut_player_video = 0x7f020006;
        public static final int vivo_union_shortcut_user_remarks = 0x7f020007;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f030000;
        public static final int vivo_app_name = 0x7f030001;
        public static final int vivo_union_shortcut_game_calendar = 0x7f030002;
        public static final int vivo_union_shortcut_game_forum = 0x7f030003;
        public static final int vivo_union_shortcut_game_welfare = 0x7f030004;
        public static final int vivo_union_shortcut_hot_news = 0x7f030005;
        public static final int vivo_union_shortcut_player_video = 0x7f030006;
        public static final int vivo_union_shortcut_user_remarks = 0x7f030007;
    }

    public static final class style {
        private style() {}

        public static final int Theme_YySDK_Plugin_4399_AS = 0x7f040000;
    }
}
