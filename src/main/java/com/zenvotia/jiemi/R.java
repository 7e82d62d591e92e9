package com.zenvotia.jiemi;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_select=0x7f020000;
        public static final int bg_start=0x7f020001;
        public static final int bland=0x7f020002;
        public static final int boy=0x7f020003;
        public static final int button_next0=0x7f020004;
        public static final int button_next1=0x7f020005;
        public static final int button_retry0=0x7f020006;
        public static final int button_retry1=0x7f020007;
        public static final int drop_large_0=0x7f020008;
        public static final int drop_large_1=0x7f020009;
        public static final int drop_large_2=0x7f02000a;
        public static final int drop_large_3=0x7f02000b;
        public static final int drop_middle_0=0x7f02000c;
        public static final int drop_middle_1=0x7f02000d;
        public static final int drop_middle_2=0x7f02000e;
        public static final int drop_middle_3=0x7f02000f;
        public static final int drop_small_0=0x7f020010;
        public static final int drop_tiny_0=0x7f020011;
        public static final int dropnum_0=0x7f020012;
        public static final int dropnum_1=0x7f020013;
        public static final int dropnum_10=0x7f020014;
        public static final int dropnum_2=0x7f020015;
        public static final int dropnum_3=0x7f020016;
        public static final int dropnum_4=0x7f020017;
        public static final int dropnum_5=0x7f020018;
        public static final int dropnum_6=0x7f020019;
        public static final int dropnum_7=0x7f02001a;
        public static final int dropnum_8=0x7f02001b;
        public static final int dropnum_9=0x7f02001c;
        public static final int fly_b_0=0x7f02001d;
        public static final int fly_b_1=0x7f02001e;
        public static final int fly_b_2=0x7f02001f;
        public static final int fly_b_3=0x7f020020;
        public static final int fly_l_0=0x7f020021;
        public static final int fly_l_1=0x7f020022;
        public static final int fly_l_2=0x7f020023;
        public static final int fly_l_3=0x7f020024;
        public static final int fly_r_0=0x7f020025;
        public static final int fly_r_1=0x7f020026;
        public static final int fly_r_2=0x7f020027;
        public static final int fly_r_3=0x7f020028;
        public static final int fly_t_0=0x7f020029;
        public static final int fly_t_1=0x7f02002a;
        public static final int fly_t_2=0x7f02002b;
        public static final int fly_t_3=0x7f02002c;
        public static final int flyzha_b_0=0x7f02002d;
        public static final int flyzha_b_1=0x7f02002e;
        public static final int flyzha_b_2=0x7f02002f;
        public static final int flyzha_b_3=0x7f020030;
        public static final int flyzha_b_4=0x7f020031;
        public static final int flyzha_l_0=0x7f020032;
        public static final int flyzha_l_1=0x7f020033;
        public static final int flyzha_l_2=0x7f020034;
        public static final int flyzha_l_3=0x7f020035;
        public static final int flyzha_l_4=0x7f020036;
        public static final int flyzha_r_0=0x7f020037;
        public static final int flyzha_r_1=0x7f020038;
        public static final int flyzha_r_2=0x7f020039;
        public static final int flyzha_r_3=0x7f02003a;
        public static final int flyzha_r_4=0x7f02003b;
        public static final int flyzha_t_0=0x7f02003c;
        public static final int flyzha_t_1=0x7f02003d;
        public static final int flyzha_t_2=0x7f02003e;
        public static final int flyzha_t_3=0x7f02003f;
        public static final int flyzha_t_4=0x7f020040;
        public static final int gezi=0x7f020041;
        public static final int guoguan=0x7f020042;
        public static final int icon=0x7f020043;
        public static final int icon32x32=0x7f020044;
        public static final int jieji0=0x7f020045;
        public static final int jieji1=0x7f020046;
        public static final int jiemi0=0x7f020047;
        public static final int jiemi1=0x7f020048;
        public static final int lock=0x7f020049;
        public static final int over=0x7f02004a;
        public static final int paizi=0x7f02004b;
    }
    public static final class id {
        public static final int icon=0x7f060000;
        public static final int text=0x7f060001;
        public static final int mainView=0x7f060002;
    }
    public static final class layout {
        public static final int list_item_icon_text=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class raw {
        public static final int ding=0x7f040000;
        public static final int grow=0x7f040001;
        public static final int nodrop=0x7f040002;
        public static final int over=0x7f040003;
        public static final int splat=0x7f040004;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
