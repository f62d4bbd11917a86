/*
 * Holds arrays of resource attribute identifiers, one per styled component, for passing to
 * obtainStyledAttributes. The TypedArray that results is indexed by position in the array passed,
 * so entry order fixes the index at which each attribute is read. Every array here is in strictly
 * ascending order, as obtainStyledAttributes requires of its attribute list. Several arrays share
 * values, so one attribute can sit at different positions in different arrays.
 */
package ui.styleable;

/**
 * The class is abstract with only static members, so it serves only as a holder of arrays. Final
 * fixes each array reference but not its entries, and every reader sees the same entries.
 */
public abstract class StyleableIds {
    /**
     * Nine entries, so a TypedArray built from it has indices 0 to 8.
     */
    public static final int[] AppBarLayout = new int[] {
            16842964,
            16843919,
            16844096,
            2130969056,
            2130969088,
            2130969415,
            2130969416,
            2130969417,
            2130969819
    };
    /**
     * Three consecutive values, at positions 0 to 2.
     */
    public static final int[] AppBarLayout_Layout = new int[] {
            2130969411,
            2130969412,
            2130969413
    };
    /**
     * Twenty-seven entries. MaterialShape's two values, 2130969736 and 2130969747, sit at
     * positions 24 and 25.
     */
    public static final int[] BottomSheetBehavior_Layout = new int[] {
            16843039,
            16843040,
            16843840,
            2130968658,
            2130968682,
            2130968685,
            2130968686,
            2130968687,
            2130968688,
            2130968689,
            2130968690,
            2130968691,
            2130968693,
            2130968694,
            2130968695,
            2130968696,
            2130969201,
            2130969460,
            2130969461,
            2130969462,
            2130969648,
            2130969650,
            2130969651,
            2130969655,
            2130969736,
            2130969747,
            2130969759
    };
    /**
     * Eleven consecutive values, 2130968758 through 2130968768, at positions 0 to 10.
     */
    public static final int[] Carousel = new int[] {
            2130968758,
            2130968759,
            2130968760,
            2130968761,
            2130968762,
            2130968763,
            2130968764,
            2130968765,
            2130968766,
            2130968767,
            2130968768
    };
    /**
     * Forty-four entries, second in size only to TextInputLayout. MaterialShape's pair sits at
     * positions 39 and 40.
     */
    public static final int[] Chip = new int[] {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            16844144,
            2130968778,
            2130968779,
            2130968783,
            2130968784,
            2130968787,
            2130968788,
            2130968789,
            2130968791,
            2130968792,
            2130968793,
            2130968794,
            2130968795,
            2130968796,
            2130968797,
            2130968802,
            2130968803,
            2130968804,
            2130968806,
            2130968821,
            2130968822,
            2130968823,
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130969076,
            2130969194,
            2130969226,
            2130969244,
            2130969249,
            2130969711,
            2130969736,
            2130969747,
            2130969765,
            2130969948,
            2130969963
    };
    /**
     * Two entries, at positions 0 and 1.
     */
    public static final int[] ClockFaceView = new int[] {
            2130968817,
            2130968820
    };
    /**
     * Three entries; its 2130969496 is also the only entry of RadialViewGroup.
     */
    public static final int[] ClockHandView = new int[] {
            2130968818,
            2130969496,
            2130969734
    };
    /**
     * Its first entry equals the only entry of FloatingActionButton_Behavior_Layout, so position 0
     * refers to the same attribute in both.
     */
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout = new int[] {
            2130968683,
            2130968684
    };
    /**
     * Single entry, read at position 0 and shared with the array above.
     */
    public static final int[] FloatingActionButton_Behavior_Layout = new int[] {
            2130968683
    };
    /**
     * Nine consecutive values, 2130969174 through 2130969182.
     */
    public static final int[] FontFamily = new int[] {
            2130969174,
            2130969175,
            2130969176,
            2130969177,
            2130969178,
            2130969179,
            2130969180,
            2130969181,
            2130969182
    };
    /**
     * Three entries, at positions 0 to 2.
     */
    public static final int[] ForegroundLinearLayout = new int[] {
            16843017,
            16843264,
            2130969198
    };
    /**
     * Seven entries; the last four are consecutive values.
     */
    public static final int[] MaterialAutoCompleteTextView = new int[] {
            16843296,
            16843916,
            2130969048,
            2130969772,
            2130969773,
            2130969774,
            2130969775
    };
    /**
     * Twenty-eight entries, with MaterialShape's pair at positions 23 and 24.
     */
    public static final int[] MaterialButton = new int[] {
            16842964,
            16843014,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968658,
            2130968659,
            2130968964,
            2130969056,
            2130969243,
            2130969245,
            2130969247,
            2130969248,
            2130969250,
            2130969251,
            2130969639,
            2130969711,
            2130969726,
            2130969727,
            2130969728,
            2130969729,
            2130969736,
            2130969747,
            2130969822,
            2130969823,
            2130970014
    };
    /**
     * Eight entries. It shares its first two entries and 2130969274 with
     * MaterialButtonToggleGroup, and holds MaterialShape's pair in its last two positions.
     */
    public static final int[] MaterialButtonGroup = new int[] {
            16842766,
            16843027,
            2130968733,
            2130969274,
            2130969640,
            2130969644,
            2130969736,
            2130969747
    };
    /**
     * Two consecutive values, directly below the three of AppBarLayout_Layout.
     */
    public static final int[] MaterialButtonGroup_Layout = new int[] {
            2130969409,
            2130969410
    };
    /**
     * Eight entries; MaterialShape's pair sits at positions 5 and 6, before the final entry.
     */
    public static final int[] MaterialButtonToggleGroup = new int[] {
            16842766,
            16843027,
            2130968776,
            2130969274,
            2130969733,
            2130969736,
            2130969747,
            2130969778
    };
    /**
     * Eleven entries; the last three are consecutive values.
     */
    public static final int[] MaterialCalendar = new int[] {
            16843277,
            2130968658,
            2130968993,
            2130968994,
            2130968995,
            2130968996,
            2130969628,
            2130969696,
            2130970111,
            2130970112,
            2130970113
    };
    /**
     * Ten entries; positions 0 to 3 hold four consecutive values.
     */
    public static final int[] MaterialCalendarItem = new int[] {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969282,
            2130969296,
            2130969297,
            2130969304,
            2130969305,
            2130969310
    };
    /**
     * Twelve entries. Its 2130968736, 2130969711 and 2130970074, at positions 5, 10 and 11, are
     * the three entries of MaterialRadioButton.
     */
    public static final int[] MaterialCheckBox = new int[] {
            16843015,
            2130968725,
            2130968727,
            2130968729,
            2130968730,
            2130968736,
            2130968769,
            2130968785,
            2130969077,
            2130969084,
            2130969711,
            2130970074
    };
    /**
     * Five entries, at positions 0 to 4.
     */
    public static final int[] MaterialDivider = new int[] {
            2130969022,
            2130969024,
            2130969025,
            2130969027,
            2130969335
    };
    /**
     * Three entries, all also in MaterialCheckBox, so the same attributes are read at positions 0
     * to 2 here but at 5, 10 and 11 there.
     */
    public static final int[] MaterialRadioButton = new int[] {
            2130968736,
            2130969711,
            2130970074
    };
    /**
     * Two entries. The same pair recurs in ten other arrays of this class, each time at different
     * positions.
     */
    public static final int[] MaterialShape = new int[] {
            2130969736,
            2130969747
    };
    /**
     * Two entries, at positions 0 and 1.
     */
    public static final int[] MaterialSwitch = new int[] {
            2130968992,
            2130969821
    };
    /**
     * Five entries. LineHeightTextView reads positions 2 and 4, so inserting or reordering entries
     * before them changes which attributes it resolves.
     */
    public static final int[] MaterialTextAppearance = new int[] {
            16843958,
            16844144,
            16844159,
            2130969194,
            2130969419
    };
    /**
     * Three entries; positions 1 and 2 hold the same values as positions 2 and 4 of
     * MaterialTextAppearance.
     */
    public static final int[] MaterialTextView = new int[] {
            16842804,
            16844159,
            2130969419
    };
    /**
     * Seven entries, with MaterialShape's pair at positions 3 and 4.
     */
    public static final int[] MaterialToolbar = new int[] {
            2130969452,
            2130969454,
            2130969622,
            2130969736,
            2130969747,
            2130969832,
            2130969999
    };
    /**
     * Thirty-eight entries, with MaterialShape's pair at positions 30 and 31.
     */
    public static final int[] NavigationView = new int[] {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968703,
            2130969024,
            2130969025,
            2130969046,
            2130969056,
            2130969072,
            2130969218,
            2130969281,
            2130969284,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969301,
            2130969302,
            2130969306,
            2130969308,
            2130969310,
            2130969311,
            2130969536,
            2130969736,
            2130969747,
            2130969805,
            2130969825,
            2130969826,
            2130969827,
            2130969828,
            2130970025
    };
    /**
     * Single entry, shared with ClockHandView, where it sits at position 1.
     */
    public static final int[] RadialViewGroup = new int[] {
            2130969496
    };
    /**
     * Single entry, read at position 0.
     */
    public static final int[] ScrimInsetsFrameLayout = new int[] {
            2130969275
    };
    /**
     * Single entry, read at position 0.
     */
    public static final int[] ScrollingViewBehavior_Layout = new int[] {
            2130968692
    };
    /**
     * Ten entries in two runs of consecutive values. The value 2130968964 that falls between the
     * runs is absent here and appears in MaterialButton instead.
     */
    public static final int[] ShapeAppearance = new int[] {
            2130968959,
            2130968960,
            2130968961,
            2130968962,
            2130968963,
            2130968965,
            2130968966,
            2130968967,
            2130968968,
            2130968969
    };
    /**
     * Eight entries; its first four match the first four of BottomSheetBehavior_Layout.
     */
    public static final int[] SideSheetBehavior_Layout = new int[] {
            16843039,
            16843040,
            16843840,
            2130968658,
            2130968685,
            2130968958,
            2130969736,
            2130969747
    };
    /**
     * Ten entries, ending with MaterialShape's pair at positions 8 and 9.
     */
    public static final int[] SnackbarLayout = new int[] {
            16843039,
            2130968612,
            2130968631,
            2130968655,
            2130968658,
            2130968659,
            2130969056,
            2130969525,
            2130969736,
            2130969747
    };
    public static final int[] SwitchMaterial = new int[] {
            2130970100
    };
    public static final int[] TextInputEditText = new int[] {
            2130969953
    };
    /**
     * Seventy-five entries, the largest array here. MaterialShape's pair is at positions 63 and
     * 64, and any change to an earlier entry shifts every later index.
     */
    public static final int[] TextInputLayout = new int[] {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968708,
            2130968709,
            2130968710,
            2130968711,
            2130968712,
            2130968713,
            2130968714,
            2130968715,
            2130968716,
            2130968717,
            2130968718,
            2130968970,
            2130968971,
            2130968972,
            2130968973,
            2130968974,
            2130968975,
            2130968979,
            2130968980,
            2130969064,
            2130969065,
            2130969066,
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969083,
            2130969085,
            2130969086,
            2130969094,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969659,
            2130969660,
            2130969661,
            2130969662,
            2130969663,
            2130969672,
            2130969673,
            2130969674,
            2130969681,
            2130969682,
            2130969683,
            2130969736,
            2130969747,
            2130969798,
            2130969799,
            2130969800,
            2130969801,
            2130969802,
            2130969803,
            2130969804,
            2130969837,
            2130969838,
            2130969839
    };
    /**
     * Three entries; its first value is also the first of Chip and of MaterialTextView.
     */
    public static final int[] ThemeEnforcement = new int[] {
            16842804,
            2130969074,
            2130969075
    };
}
