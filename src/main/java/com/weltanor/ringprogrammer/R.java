package com.weltanor.ringprogrammer;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int colors_list_names=0x7f060000;
        public static final int colors_list_values=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background_gradient=0x7f020000;
        public static final int button=0x7f020001;
        public static final int button1down=0x7f020002;
        public static final int button1up=0x7f020003;
        public static final int button_green=0x7f020004;
        public static final int button_grey=0x7f020005;
        public static final int grey_box=0x7f020006;
        public static final int icon_mute=0x7f020007;
        public static final int icon_ring_1=0x7f020008;
        public static final int icon_ring_2=0x7f020009;
        public static final int icon_vibr=0x7f02000a;
        public static final int line_gradient=0x7f02000b;
        public static final int line_gradient_cyan=0x7f02000c;
        public static final int line_gradient_magenta=0x7f02000d;
        public static final int line_gradient_orange=0x7f02000e;
        public static final int line_gradient_yellow=0x7f02000f;
        public static final int line_grey=0x7f020010;
        public static final int speaker=0x7f020011;
        public static final int speaker24=0x7f020012;
        public static final int speaker36=0x7f020013;
        public static final int speaker48=0x7f020014;
        public static final int speaker72=0x7f020015;
        public static final int speaker_notif=0x7f020016;
        public static final int tri_logo=0x7f020017;
        public static final int tri_logo_v2=0x7f020018;
    }
    public static final class id {
        public static final int GlobalLayout=0x7f08002e;
        public static final int LinearLayout01=0x7f080015;
        public static final int LinearLayout02=0x7f080012;
        public static final int LinearLayout03=0x7f08000f;
        public static final int LinearLayout04=0x7f08000c;
        public static final int LinearLayout05=0x7f080009;
        public static final int LinearLayout06=0x7f080006;
        public static final int TextView01=0x7f08001b;
        public static final int TextView02=0x7f080020;
        public static final int TextView03=0x7f080023;
        public static final int TextView04=0x7f080004;
        public static final int TextView05=0x7f080016;
        public static final int TextView06=0x7f080013;
        public static final int TextView07=0x7f080010;
        public static final int TextView08=0x7f08000d;
        public static final int TextView09=0x7f08000a;
        public static final int TextView10=0x7f080007;
        public static final int adsLayout=0x7f080032;
        public static final int btAddRule=0x7f080031;
        public static final int btEdit=0x7f08002d;
        public static final int btOK=0x7f080026;
        public static final int cbActive=0x7f080027;
        public static final int cbDay1=0x7f080008;
        public static final int cbDay2=0x7f08000b;
        public static final int cbDay3=0x7f08000e;
        public static final int cbDay4=0x7f080011;
        public static final int cbDay5=0x7f080014;
        public static final int cbDay6=0x7f080017;
        public static final int cbDay7=0x7f08001a;
        public static final int cbEnabled=0x7f08002f;
        public static final int cbVibrate=0x7f080024;
        public static final int imageView1=0x7f080001;
        public static final int linearLayout1=0x7f080021;
        public static final int linearLayout2=0x7f080025;
        public static final int linearLayout3=0x7f080018;
        public static final int linearLayout4=0x7f080005;
        public static final int llVolume=0x7f08001f;
        public static final int lvRules=0x7f080030;
        public static final int menu_about=0x7f080033;
        public static final int menu_help=0x7f080034;
        public static final int menu_settings=0x7f080035;
        public static final int radioGroup1=0x7f08001c;
        public static final int rbRinging=0x7f08001e;
        public static final int rbSilent=0x7f08001d;
        public static final int sbVolume=0x7f080022;
        public static final int tbLabel01=0x7f080002;
        public static final int textView1=0x7f080019;
        public static final int tpTime=0x7f080003;
        public static final int tvAction=0x7f08002b;
        public static final int tvLabel1=0x7f080028;
        public static final int tvLabel2=0x7f08002a;
        public static final int tvTime=0x7f080029;
        public static final int tvTitle=0x7f080000;
        public static final int tvVibration=0x7f08002c;
    }
    public static final class layout {
        public static final int add_rule=0x7f030000;
        public static final int list_row=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class string {
        public static final int add_button_save=0x7f050017;
        public static final int add_cb_vibrate=0x7f05000f;
        public static final int add_day_1=0x7f050010;
        public static final int add_day_2=0x7f050011;
        public static final int add_day_3=0x7f050012;
        public static final int add_day_4=0x7f050013;
        public static final int add_day_5=0x7f050014;
        public static final int add_day_6=0x7f050015;
        public static final int add_day_7=0x7f050016;
        public static final int add_label_action=0x7f05000a;
        public static final int add_label_days=0x7f050009;
        public static final int add_label_vibrate=0x7f05000c;
        public static final int add_label_volume=0x7f05000b;
        public static final int add_label_when=0x7f050008;
        public static final int add_rb_ringing=0x7f05000e;
        public static final int add_rb_silent=0x7f05000d;
        public static final int app_name=0x7f050001;
        public static final int button_add_text=0x7f050005;
        public static final int confirm_exit=0x7f050004;
        public static final int hello=0x7f050000;
        public static final int label_list_actions=0x7f050007;
        public static final int label_service_checkbox=0x7f050006;
        public static final int list_item_at=0x7f050019;
        public static final int list_item_changeto=0x7f05001a;
        public static final int menu_text_help=0x7f050003;
        public static final int title_add_rule_add=0x7f050002;
        public static final int title_add_rule_edit=0x7f050018;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
