package fenrelia.locker;

public final class R {
    public static final class array {
        public static final int statusbaroptions=0x7f0a0000;
    }
    public static final class bool {
        public static final int musicWidgetDefault=0x7f050000;
        public static final int tabletOptimized=0x7f050005;
        public static final int widgetCapable=0x7f050006;
        public static final int music_control=0x7f050002;
        public static final int notifications=0x7f050007;
        public static final int torch_shortcut=0x7f050003;
        public static final int rotable=0x7f050004;
        public static final int is_large_screen=0x7f050001;
        public static final int customBackground=0x7f050008;
        public static final int securitySystem=0x7f050009;
    }
    public static final class color {
        public static final int not_selected=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int button_1=0x7f02001a;
        public static final int button_10=0x7f02001b;
        public static final int button_11=0x7f02001c;
        public static final int button_12=0x7f02001d;
        public static final int button_2=0x7f02001e;
        public static final int button_3=0x7f02001f;
        public static final int button_4=0x7f020020;
        public static final int button_5=0x7f020021;
        public static final int button_6=0x7f020022;
        public static final int button_7=0x7f020023;
        public static final int button_8=0x7f020024;
        public static final int button_9=0x7f020025;
        public static final int button_selector=0x7f020026;
        public static final int ic_back=0x7f020062;
        public static final int ic_launcher=0x7f020065;
        public static final int ic_lockscreen_lock=0x7f020067;
        public static final int ic_lockscreen_unlock=0x7f020068;
        public static final int lock=0x7f02006e;
        public static final int media_next=0x7f02006f;
        public static final int media_pause=0x7f020070;
        public static final int media_play=0x7f020071;
        public static final int media_prev=0x7f020072;
        public static final int not_call=0x7f020075;
        public static final int not_com_facebook_katana=0x7f020076;
        public static final int not_com_facebook_orca=0x7f020077;
        public static final int not_com_google_android_talk=0x7f020078;
        public static final int not_com_tencent_mm=0x7f020079;
        public static final int not_com_whatsapp=0x7f02007a;
        public static final int not_mail=0x7f02007b;
        public static final int not_message=0x7f02007c;
        public static final int not_org_telegram_messenger=0x7f02007d;
        public static final int not_other=0x7f02007e;
        public static final int not_selector=0x7f02007f;
        public static final int w_enabled=0x7f020086;
        public static final int w_holo=0x7f020087;
        public static final int w_pressed=0x7f020088;
    }
    public static final class id {
        public static final int surfaceview=0x7f080004;
        public static final int pin_pad=0x7f080005;
        public static final int torch=0x7f080003;
        public static final int data=0x7f080002;
        public static final int battery=0x7f080001;
        public static final int ampm=0x7f080000;
        public static final int not_message=0x7f080008;
        public static final int clock=0x7f08000d;
        public static final int password=0x7f080010;
        public static final int setAsLockscreen=0x7f080011;
        public static final int lockscreenSettings=0x7f080012;
        public static final int title=0x7f080013;
        public static final int artist=0x7f080014;
        public static final int album=0x7f080015;
        public static final int button_prev=0x7f080016;
        public static final int button_togleplay=0x7f080017;
        public static final int button_next=0x7f080018;
        public static final int not_icon=0x7f080019;
        public static final int pin_display=0x7f08001a;
        public static final int button1=0x7f08001b;
        public static final int button2=0x7f08001c;
        public static final int button3=0x7f08001d;
        public static final int button4=0x7f08001e;
        public static final int button5=0x7f08001f;
        public static final int button6=0x7f080020;
        public static final int button7=0x7f080021;
        public static final int button8=0x7f080022;
        public static final int button9=0x7f080023;
        public static final int button10=0x7f080024;
        public static final int button11=0x7f080025;
        public static final int button12=0x7f080026;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog_password=0x7f030001;
        public static final int lockscreen=0x7f030002;
        public static final int musicwidget=0x7f030003;
        public static final int notification=0x7f030004;
        public static final int pin_pad=0x7f030005;
    }
    public static final class plurals {
        public static final int missedCalls=0x7f0b0000;
        public static final int unreadMessages=0x7f0b0001;
        public static final int unreadMails=0x7f0b0002;
    }
    public static final class string {
        public static final int app_name=0x7f09001f;
        public static final int statusBarTitle=0x7f090000;
        public static final int statusBarSummary=0x7f090001;
        public static final int screenOrientationTitle=0x7f090002;
        public static final int screenOrientationAuto=0x7f090003;
        public static final int screenOrientationLandscape=0x7f090004;
        public static final int screenOrientationPortrait=0x7f090005;
        public static final int alwaysvisible=0x7f090006;
        public static final int nevervisible=0x7f090007;
        public static final int lockscreenBackgroundTitle=0x7f090008;
        public static final int lockscreenBackgroundSummary=0x7f090009;
        public static final int Default=0x7f09000a;
        public static final int bgAsHomescreen=0x7f09000b;
        public static final int pickaPicture=0x7f09000c;
        public static final int hapticFeedbackTitle=0x7f09000d;
        public static final int hapticFeedbackSummary=0x7f09000e;
        public static final int musicWidgetTitle=0x7f09000f;
        public static final int musicWidgetSummary=0x7f090010;
        public static final int torchShortcutTitle=0x7f090011;
        public static final int torchShortcutSummary=0x7f090012;
        public static final int tapAgainToShow=0x7f090017;
        public static final int notificationsError=0x7f090015;
        public static final int notificationsSummary=0x7f090014;
        public static final int notificationsTitle=0x7f090013;
        public static final int chargingBattery=0x7f090016;
        public static final int moreMissedCalls=0x7f090019;
        public static final int oneMissedCall=0x7f090018;
        public static final int moreUnreadMessages=0x7f09001b;
        public static final int oneUnreadMessage=0x7f09001a;
        public static final int moreUnreadMails=0x7f09001d;
        public static final int oneUnreadMail=0x7f09001c;
        public static final int creator=0x7f09001e;
        public static final int securitySystemTitle=0x7f090020;
        public static final int securitySystemSummary=0x7f090021;
    }
    public static final class style {
        public static final int Theme_MyAwesomeTheme=0x7f0c0000;
        public static final int Theme_MainTheme=0x7f0c0001;
        public static final int Theme_MyTheme=0x7f0c0002;
        public static final int MyTheme_Dialog=0x7f0c0003;
        public static final int MyTheme_DarkDialog=0x7f0c0004;
        public static final int AppBaseTheme=0x7f0c0005;
    }
    public static final class xml {
        public static final int pref_lock=0x7f040000;
    }
}
