package com.weltanor;

public final class R {
    public static final class drawable {
        public static final int button_green=0x7f020004;
        public static final int button_grey=0x7f020005;
        public static final int line_gradient=0x7f02000b;
        public static final int line_gradient_cyan=0x7f02000c;
        public static final int line_gradient_magenta=0x7f02000d;
        public static final int line_gradient_orange=0x7f02000e;
        public static final int line_gradient_yellow=0x7f02000f;
        public static final int line_grey=0x7f020010;
        public static final int tri_logo_v2=0x7f020018;
		public static final int grey_box=0x7f020006;
		public static final int tri_logo=0x7f020017;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
