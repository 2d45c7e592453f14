package chris.cooper.snowflakes.full;

public final class R {
    public static final class array {
        public static final int patternTypeEntries=0x7f050004;
        public static final int patternTypeValues=0x7f050005;
        public static final int presetEntries=0x7f050000;
        public static final int presetValues=0x7f050001;
        public static final int snowflakesTypeEntries=0x7f050002;
        public static final int snowflakesTypeValues=0x7f050003;
    }
    public static final class attr {
        public static final int offset=0x7f010000;
    }
    public static final class drawable {
        public static final int android01=0x7f020000;
        public static final int android02=0x7f020001;
        public static final int android03=0x7f020002;
        public static final int android04=0x7f020003;
        public static final int android05=0x7f020004;
        public static final int android06=0x7f020005;
        public static final int bubble=0x7f020006;
        public static final int flake01=0x7f020007;
        public static final int flake02=0x7f020008;
        public static final int flake03=0x7f020009;
        public static final int flake04=0x7f02000a;
        public static final int flake05=0x7f02000b;
        public static final int flake06=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int logofull=0x7f02000e;
        public static final int realistic01=0x7f02000f;
        public static final int realistic02=0x7f020010;
        public static final int realistic03=0x7f020011;
        public static final int realistic04=0x7f020012;
        public static final int realistic05=0x7f020013;
        public static final int realistic06=0x7f020014;
        public static final int realistic07=0x7f020015;
        public static final int xmas01=0x7f020016;
        public static final int xmas02=0x7f020017;
        public static final int xmas03=0x7f020018;
        public static final int xmas04=0x7f020019;
        public static final int xmas05=0x7f02001a;
        public static final int xmas06=0x7f02001b;
        public static final int xmas07=0x7f02001c;
        public static final int xmas08=0x7f02001d;
        public static final int xmas09=0x7f02001e;
    }
    public static final class raw {
        public static final int arcs=0x7f040000;
        public static final int beams=0x7f040001;
        public static final int gradient=0x7f040002;
        public static final int rings=0x7f040003;
    }
    public static final class string {
        public static final int about=0x7f06000b;
        public static final int about_description=0x7f06000c;
        public static final int about_dialog=0x7f060041;
        public static final int applied=0x7f060015;
        public static final int author=0x7f060002;
        public static final int background_category=0x7f060028;
        public static final int bg_colour=0x7f06002b;
        public static final int bg_colour_description=0x7f06002c;
        public static final int bg_custom_no_storage=0x7f060040;
        public static final int bg_custom_success=0x7f06003f;
        public static final int bg_pattern=0x7f060029;
        public static final int bg_pattern_description=0x7f06002a;
        public static final int bg_type01=0x7f060039;
        public static final int bg_type02=0x7f06003a;
        public static final int bg_type03=0x7f06003b;
        public static final int bg_type04=0x7f06003c;
        public static final int bg_type05=0x7f06003d;
        public static final int bg_type06=0x7f06003e;
        public static final int customize=0x7f060009;
        public static final int customize_description=0x7f06000a;
        public static final int description=0x7f060001;
        public static final int erase=0x7f060012;
        public static final int erase_cancel=0x7f060014;
        public static final int erase_ok=0x7f060013;
        public static final int new_colour=0x7f060005;
        public static final int old_colour=0x7f060004;
        public static final int op_fading=0x7f060024;
        public static final int op_fading_description=0x7f060025;
        public static final int op_opacity=0x7f060022;
        public static final int op_opacity_description=0x7f060023;
        public static final int op_speed=0x7f060026;
        public static final int op_speed_description=0x7f060027;
        public static final int opacity_category=0x7f060021;
        public static final int ot_invert=0x7f060030;
        public static final int ot_invert_description=0x7f060031;
        public static final int ot_refresh=0x7f060032;
        public static final int ot_refresh_description=0x7f060033;
        public static final int ot_scroll=0x7f06002e;
        public static final int ot_scroll_description=0x7f06002f;
        public static final int other_category=0x7f06002d;
        public static final int preset01=0x7f06000d;
        public static final int preset02=0x7f06000e;
        public static final int preset03=0x7f06000f;
        public static final int preset04=0x7f060010;
        public static final int preset05=0x7f060011;
        public static final int presets=0x7f060007;
        public static final int presets_description=0x7f060008;
        public static final int settings=0x7f060006;
        public static final int sf_amount=0x7f060019;
        public static final int sf_amount_description=0x7f06001a;
        public static final int sf_colour=0x7f06001f;
        public static final int sf_colour_description=0x7f060020;
        public static final int sf_size=0x7f06001b;
        public static final int sf_size_description=0x7f06001c;
        public static final int sf_speed=0x7f06001d;
        public static final int sf_speed_description=0x7f06001e;
        public static final int sf_type=0x7f060017;
        public static final int sf_type01=0x7f060034;
        public static final int sf_type02=0x7f060035;
        public static final int sf_type03=0x7f060036;
        public static final int sf_type04=0x7f060037;
        public static final int sf_type05=0x7f060038;
        public static final int sf_type_description=0x7f060018;
        public static final int snowflakes_category=0x7f060016;
        public static final int version=0x7f060003;
        public static final int wallpapers=0x7f060000;
    }
    public static final class styleable {
        public static final int IntegerPreference_offset = 0;
        public static final int[] IntegerPreference={0x7f010000};
    }
    public static final class xml {
        public static final int preferences=0x7f030000;
        public static final int snowflakes=0x7f030001;
    }
}
