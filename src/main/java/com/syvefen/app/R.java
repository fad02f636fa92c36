package com.syvefen.app;

public final class R {

    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f050040;

        private color() {
        }
    }

    public static final class drawable {
        public static int sample_1 = 0x7f07007f;
        public static int sample_2 = 0x7f070080;
        public static int sample_3 = 0x7f070081;
        public static int sample_4 = 0x7f070082;
        public static int sample_5 = 0x7f070083;
        public static int sample_6 = 0x7f070084;
        public static int sample_7 = 0x7f070085;
        public static int sample_8 = 0x7f070086;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0d001c;
        public static int back = 0x7f0d0062;
        public static int undo = 0x7f0d0063;
        public static int redo = 0x7f0d0064;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_FrameX = 0x7f0e010f;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;

        private xml() {
        }
    }
}
