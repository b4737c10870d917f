/*
 * Holds fixed tables of integer ids as public int arrays, plus int constants that each give one
 * position inside one of those arrays. There are no methods and nothing changes after loading, so
 * the only shared state is these static fields. To select an entry, use an array with the constant
 * carrying its number: attrSet26[attrSet26Index11] evaluates to 2130903289. Each index constant
 * equals the number after "Index" in its name and is below the length of the array it names, so
 * such a lookup stays in bounds. No call order is needed. Reading any array field makes the JVM
 * initialize the class, which builds every array.
 */
package app.resources;

/**
 * Attribute id arrays for styled attributes, and the positions of single attributes within them.
 * Each index constant is named after the array it points into.
 */
public final class StyleableIds {
    /**
     * The value 11 selects the twelfth entry of attrSet26. Counting from 0 across the seven 1684…
     * values and then 2130903282, 2130903283, 2130903286, 2130903287, position 11 holds
     * 2130903289. The constant is a static final int set from a literal, so javac copies 11 into
     * each class that reads it. Changing it here has no effect on those classes until they are
     * recompiled.
     */
    public static final int attrSet26Index11 = 11;
    /**
     * attrSet31 has 22 entries, and its constants cover every position from 0 to 21. Position 5
     * holds 2130903568, the sixth value after 2130903334, 2130903335, 2130903336, 2130903424 and
     * 2130903567.
     */
    public static final int attrSet31Index5 = 5;
    /**
     * attrSet72 has 10 entries, and constants exist for all of them. Position 5 holds 2130903725:
     * the four 1684… values take positions 0 to 3, and 2130903713 takes position 4.
     */
    public static final int attrSet72Index5 = 5;
    /**
     * Position 10 of attrSet94 holds 2130903712. The four 1684… values fill positions 0 to 3, then
     * 2130903221, 2130903509, 2130903510, 2130903530, 2130903539 and 2130903659 fill positions 4
     * to 9.
     */
    public static final int attrSet94Index10 = 10;
    /**
     * attrSet111 has eight entries, so the valid positions run from 0 to 7. Position 0 holds
     * 16843039, the only value in that array below 2130903077.
     */
    public static final int attrSet111Index0 = 0;
    /**
     * Position 5 of attrSet121 holds 16842907, after 16842901, 16842902, 16842903, 16842904 and
     * 16842906. Note that 16842905 is not in the array, so position and value do not advance in
     * step.
     */
    public static final int attrSet121Index5 = 5;
    /**
     * attrSet123 has 65 entries. Position 41 holds 2130903670: positions 36 to 39 hold 2130903661
     * to 2130903664, and 40 to 43 hold 2130903669 to 2130903672.
     */
    public static final int attrSet123Index41 = 41;
    /**
     * Constants for the same array are spread through this list and mixed with constants for other
     * arrays. Each one is an independent literal, so moving a declaration changes nothing.
     * Inserting or removing an entry in the array itself shifts every later position.
     */
    public static final int attrSet26Index12 = 12;
    public static final int attrSet31Index6 = 6;
    public static final int attrSet72Index6 = 6;
    public static final int attrSet94Index11 = 11;
    public static final int attrSet111Index1 = 1;
    public static final int attrSet121Index6 = 6;
    public static final int attrSet123Index42 = 42;
    public static final int attrSet26Index13 = 13;
    public static final int attrSet31Index7 = 7;
    public static final int attrSet72Index7 = 7;
    public static final int attrSet94Index12 = 12;
    public static final int attrSet111Index2 = 2;
    public static final int attrSet121Index7 = 7;
    public static final int attrSet123Index43 = 43;
    public static final int attrSet26Index14 = 14;
    public static final int attrSet31Index8 = 8;
    public static final int attrSet72Index8 = 8;
    public static final int attrSet94Index13 = 13;
    public static final int attrSet111Index3 = 3;
    public static final int attrSet121Index8 = 8;
    public static final int attrSet123Index44 = 44;
    /**
     * attrSet19 holds 12 values, and constants cover positions 0 through 11 without a gap.
     * Position 0 holds 2130903115.
     */
    public static final int attrSet19Index0 = 0;
    public static final int attrSet26Index15 = 15;
    public static final int attrSet31Index9 = 9;
    public static final int attrSet72Index9 = 9;
    public static final int attrSet94Index14 = 14;
    public static final int attrSet111Index4 = 4;
    public static final int attrSet121Index9 = 9;
    public static final int attrSet123Index45 = 45;
    public static final int attrSet19Index1 = 1;
    public static final int attrSet26Index16 = 16;
    /**
     * Position 10 of attrSet31 holds 2130903573. Positions 5 through 11 hold the unbroken run
     * 2130903568 to 2130903574, so positions and values rise together there.
     */
    public static final int attrSet31Index10 = 10;
    public static final int attrSet94Index15 = 15;
    public static final int attrSet111Index5 = 5;
    public static final int attrSet121Index10 = 10;
    public static final int attrSet123Index46 = 46;
    public static final int attrSet19Index2 = 2;
    public static final int attrSet26Index17 = 17;
    public static final int attrSet31Index11 = 11;
    public static final int attrSet94Index16 = 16;
    public static final int attrSet111Index6 = 6;
    /**
     * Only some positions of attrSet121 have a constant: 0 to 10, 12 and 14. Position 12 holds
     * 2130903627, the first value after the twelve 1684… entries.
     */
    public static final int attrSet121Index12 = 12;
    public static final int attrSet123Index47 = 47;
    public static final int attrSet19Index3 = 3;
    public static final int attrSet26Index18 = 18;
    public static final int attrSet31Index12 = 12;
    /**
     * attrSet74 holds {2130903249, 2130904359}, so position 0 yields 2130903249. The same id sits
     * at position 0 of attrSet76 and at position 2 of attrSet34. A position is therefore only
     * meaningful together with the array its name points to.
     */
    public static final int attrSet74Index0 = 0;
    public static final int attrSet94Index17 = 17;
    public static final int attrSet111Index7 = 7;
    public static final int attrSet121Index14 = 14;
    public static final int attrSet123Index48 = 48;
    public static final int attrSet19Index4 = 4;
    public static final int attrSet26Index19 = 19;
    public static final int attrSet31Index13 = 13;
    public static final int attrSet74Index1 = 1;
    public static final int attrSet94Index18 = 18;
    public static final int attrSet123Index49 = 49;
    public static final int attrSet19Index5 = 5;
    public static final int attrSet26Index20 = 20;
    public static final int attrSet31Index14 = 14;
    public static final int attrSet94Index19 = 19;
    /**
     * attrSet122 has a single entry, 2130904268, so 0 is its only valid position. Any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int attrSet122Index0 = 0;
    public static final int attrSet123Index50 = 50;
    public static final int attrSet19Index6 = 6;
    public static final int attrSet26Index21 = 21;
    public static final int attrSet31Index15 = 15;
    public static final int attrSet94Index20 = 20;
    public static final int attrSet123Index51 = 51;
    public static final int attrSet19Index7 = 7;
    public static final int attrSet26Index22 = 22;
    public static final int attrSet31Index16 = 16;
    public static final int attrSet76Index0 = 0;
    public static final int attrSet94Index21 = 21;
    /**
     * Position 0 of attrSet123 holds 16842766. That same value is at position 0 of attrSet46 and
     * attrSet109, but at position 1 of attrSet83. Using this constant on attrSet83 would therefore
     * pick 16842754 instead.
     */
    public static final int attrSet123Index0 = 0;
    public static final int attrSet123Index52 = 52;
    public static final int attrSet19Index8 = 8;
    public static final int attrSet26Index23 = 23;
    public static final int attrSet31Index17 = 17;
    /**
     * attrSet68 holds only 16843296. attrSet106 carries the same value at position 2, after
     * 16842970 and 16843039, so the constant for one array gives a different entry in the other.
     */
    public static final int attrSet68Index0 = 0;
    public static final int attrSet76Index1 = 1;
    public static final int attrSet94Index22 = 22;
    public static final int attrSet123Index1 = 1;
    public static final int attrSet123Index53 = 53;
    public static final int attrSet19Index9 = 9;
    public static final int attrSet26Index24 = 24;
    public static final int attrSet31Index18 = 18;
    public static final int attrSet94Index23 = 23;
    public static final int attrSet123Index2 = 2;
    public static final int attrSet123Index54 = 54;
    public static final int attrSet19Index10 = 10;
    public static final int attrSet26Index25 = 25;
    public static final int attrSet31Index19 = 19;
    /**
     * attrSet69 has 21 entries. Constants exist for positions 0 to 16 and for 19 and 20, but not
     * for 17 or 18. Position 0 holds 16842964.
     */
    public static final int attrSet69Index0 = 0;
    public static final int attrSet77Index0 = 0;
    public static final int attrSet94Index24 = 24;
    public static final int attrSet123Index3 = 3;
    /**
     * Position 57 of attrSet123 holds 2130904139, the first of the run 2130904139 to 2130904143
     * that fills positions 57 to 61.
     */
    public static final int attrSet123Index57 = 57;
    public static final int attrSet19Index11 = 11;
    public static final int attrSet26Index26 = 26;
    public static final int attrSet31Index20 = 20;
    public static final int attrSet69Index1 = 1;
    public static final int attrSet77Index1 = 1;
    public static final int attrSet94Index25 = 25;
    public static final int attrSet123Index4 = 4;
    public static final int attrSet123Index58 = 58;
    public static final int attrSet26Index27 = 27;
    public static final int attrSet31Index21 = 21;
    public static final int attrSet69Index2 = 2;
    public static final int attrSet94Index26 = 26;
    /**
     * attrSet119 holds three values, and constants cover all three positions. Position 0 gives
     * 16842754, which is also position 0 of attrSet83.
     */
    public static final int attrSet119Index0 = 0;
    public static final int attrSet123Index5 = 5;
    public static final int attrSet123Index59 = 59;
    public static final int attrSet26Index28 = 28;
    public static final int attrSet69Index3 = 3;
    public static final int attrSet78Index0 = 0;
    /**
     * Position 29 of attrSet94 holds 2130904160. attrSet94 has 34 entries, so the constants up to
     * 33 reach its last value, 2130904325.
     */
    public static final int attrSet94Index29 = 29;
    public static final int attrSet119Index1 = 1;
    public static final int attrSet123Index6 = 6;
    public static final int attrSet123Index60 = 60;
    public static final int attrSet26Index29 = 29;
    /**
     * attrSet32 is the two-entry array {2130903761, 2130903762}. Position 0 yields the smaller
     * value.
     */
    public static final int attrSet32Index0 = 0;
    public static final int attrSet69Index4 = 4;
    public static final int attrSet78Index1 = 1;
    public static final int attrSet94Index30 = 30;
    public static final int attrSet119Index2 = 2;
    public static final int attrSet123Index7 = 7;
    public static final int attrSet123Index61 = 61;
    public static final int attrSet26Index30 = 30;
    public static final int attrSet32Index1 = 1;
    public static final int attrSet69Index5 = 5;
    public static final int attrSet78Index2 = 2;
    public static final int attrSet94Index31 = 31;
    public static final int attrSet123Index8 = 8;
    public static final int attrSet123Index62 = 62;
    /**
     * attrSet23 has 19 entries, and constants run from position 0 to 17. Position 0 holds
     * 16843039, the same value found at position 0 of attrSet111 and position 4 of attrSet26.
     */
    public static final int attrSet23Index0 = 0;
    public static final int attrSet26Index31 = 31;
    public static final int attrSet69Index6 = 6;
    public static final int attrSet94Index32 = 32;
    /**
     * attrSet120 has 26 entries, and constants cover every position from 0 to 25. Its values are
     * not consecutive: 2130904179 and 2130904181 are absent, so position 2 holds 2130904182 rather
     * than 2130904180.
     */
    public static final int attrSet120Index0 = 0;
    public static final int attrSet123Index9 = 9;
    public static final int attrSet123Index63 = 63;
    public static final int attrSet23Index1 = 1;
    public static final int attrSet26Index32 = 32;
    public static final int attrSet69Index7 = 7;
    /**
     * attrSet78 and attrSet79 differ only at position 0, which holds 16843958 in one and 16842804
     * in the other. The constants for positions 1 and 2 therefore give 16844159 and 2130903831 in
     * both arrays.
     */
    public static final int attrSet79Index0 = 0;
    public static final int attrSet94Index33 = 33;
    public static final int attrSet120Index1 = 1;
    public static final int attrSet123Index10 = 10;
    /**
     * Position 64 is the last of attrSet123's 65 entries and holds 2130904172. Appending an entry
     * leaves existing positions alone, while inserting one earlier shifts every constant after it.
     */
    public static final int attrSet123Index64 = 64;
    public static final int attrSet23Index2 = 2;
    public static final int attrSet26Index33 = 33;
    public static final int attrSet69Index8 = 8;
    public static final int attrSet79Index1 = 1;
    public static final int attrSet120Index2 = 2;
    public static final int attrSet123Index11 = 11;
    public static final int attrSet23Index3 = 3;
    public static final int attrSet26Index34 = 34;
    public static final int attrSet69Index9 = 9;
    public static final int attrSet79Index2 = 2;
    public static final int attrSet120Index3 = 3;
    public static final int attrSet123Index12 = 12;
    /**
     * attrSet124 holds {16842804, 2130903552, 2130903553}. Position 0 gives 16842804, which also
     * opens attrSet26, attrSet79 and attrSet126.
     */
    public static final int attrSet124Index0 = 0;
    public static final int attrSet23Index4 = 4;
    public static final int attrSet26Index35 = 35;
    public static final int attrSet69Index10 = 10;
    public static final int attrSet120Index4 = 4;
    public static final int attrSet123Index13 = 13;
    public static final int attrSet124Index1 = 1;
    public static final int attrSet23Index5 = 5;
    public static final int attrSet26Index36 = 36;
    public static final int attrSet69Index11 = 11;
    public static final int attrSet120Index5 = 5;
    public static final int attrSet123Index14 = 14;
    public static final int attrSet124Index2 = 2;
    public static final int attrSet23Index6 = 6;
    public static final int attrSet26Index37 = 37;
    public static final int attrSet69Index12 = 12;
    /**
     * attrSet81 holds three values, and position 0 gives 2130903965. That same value is at
     * position 8 of attrSet21.
     */
    public static final int attrSet81Index0 = 0;
    public static final int attrSet120Index6 = 6;
    public static final int attrSet123Index15 = 15;
    public static final int attrSet23Index7 = 7;
    /**
     * Position 39 of attrSet26 holds 2130904109. The last three positions, 39 to 41, hold
     * 2130904109, 2130904263 and 2130904278.
     */
    public static final int attrSet26Index39 = 39;
    public static final int attrSet69Index13 = 13;
    public static final int attrSet81Index1 = 1;
    public static final int attrSet120Index7 = 7;
    public static final int attrSet123Index16 = 16;
    public static final int attrSet23Index8 = 8;
    public static final int attrSet26Index40 = 40;
    public static final int attrSet69Index14 = 14;
    public static final int attrSet81Index2 = 2;
    /**
     * attrSet100 holds only 2130903893. attrSet30 contains the same id at position 1, so both
     * attrSet100Index0 and attrSet30Index1 lead to that value, each through its own array.
     */
    public static final int attrSet100Index0 = 0;
    public static final int attrSet120Index8 = 8;
    public static final int attrSet123Index17 = 17;
    public static final int attrSet23Index9 = 9;
    public static final int attrSet26Index41 = 41;
    public static final int attrSet69Index15 = 15;
    public static final int attrSet120Index9 = 9;
    public static final int attrSet123Index18 = 18;
    public static final int attrSet23Index10 = 10;
    public static final int attrSet69Index16 = 16;
    public static final int attrSet120Index10 = 10;
    public static final int attrSet123Index19 = 19;
    public static final int attrSet23Index11 = 11;
    /**
     * attrSet27 has seven entries, and constants cover all of them. Position 0 gives 2130903281.
     */
    public static final int attrSet27Index0 = 0;
    /**
     * Position 19 of attrSet69 holds 2130904154 and position 20 holds 2130904157, the last entry,
     * so 20 is the highest valid index for that array.
     */
    public static final int attrSet69Index19 = 19;
    public static final int attrSet120Index11 = 11;
    public static final int attrSet123Index20 = 20;
    public static final int attrSet23Index12 = 12;
    public static final int attrSet27Index1 = 1;
    public static final int attrSet69Index20 = 20;
    public static final int attrSet120Index12 = 12;
    public static final int attrSet123Index21 = 21;
    public static final int attrSet23Index13 = 13;
    public static final int attrSet27Index2 = 2;
    /**
     * attrSet45 is {2130903137, 2130903138}. attrSet47 holds only 2130903137, so attrSet45Index0
     * and attrSet47Index0 select equal values from different arrays.
     */
    public static final int attrSet45Index0 = 0;
    /**
     * attrSet104 has one entry, 2130903706, so 0 is its only valid position.
     */
    public static final int attrSet104Index0 = 0;
    public static final int attrSet120Index13 = 13;
    public static final int attrSet123Index22 = 22;
    public static final int attrSet23Index14 = 14;
    public static final int attrSet27Index3 = 3;
    public static final int attrSet45Index1 = 1;
    /**
     * attrSet70 is {2130903280, 2130904095, 2130904116}. The last two values also occur in
     * attrSet27, at positions 4 and 6, so attrSet70Index1 and attrSet27Index4 select the same id.
     */
    public static final int attrSet70Index0 = 0;
    public static final int attrSet120Index14 = 14;
    public static final int attrSet123Index23 = 23;
    public static final int attrSet23Index15 = 15;
    public static final int attrSet27Index4 = 4;
    public static final int attrSet70Index1 = 1;
    /**
     * attrSet105 holds only 2130903144, which also sits at position 9 of attrSet23.
     */
    public static final int attrSet105Index0 = 0;
    public static final int attrSet120Index15 = 15;
    public static final int attrSet123Index24 = 24;
    public static final int attrSet23Index16 = 16;
    public static final int attrSet27Index5 = 5;
    public static final int attrSet70Index2 = 2;
    public static final int attrSet120Index16 = 16;
    public static final int attrSet123Index25 = 25;
    /**
     * attrSet11 has eight entries, and constants run from 0 to 7. Position 0 gives 16842964, the
     * same value that starts attrSet69 and attrSet131.
     */
    public static final int attrSet11Index0 = 0;
    public static final int attrSet23Index17 = 17;
    public static final int attrSet27Index6 = 6;
    /**
     * attrSet47's single entry is 2130903137, so any index other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrSet47Index0 = 0;
    public static final int attrSet120Index17 = 17;
    public static final int attrSet123Index26 = 26;
    public static final int attrSet11Index1 = 1;
    /**
     * attrSet71 has ten entries, but constants exist only for positions 1 to 4 and 6 to 9.
     * Position 1 holds 2130903475.
     */
    public static final int attrSet71Index1 = 1;
    /**
     * attrSet107 has ten entries, and constants cover all ten. Position 0 gives 2130903428.
     */
    public static final int attrSet107Index0 = 0;
    public static final int attrSet120Index18 = 18;
    public static final int attrSet123Index27 = 27;
    public static final int attrSet11Index2 = 2;
    /**
     * attrSet48 is {2130903732, 2130903834}, and position 0 gives the first of these.
     */
    public static final int attrSet48Index0 = 0;
    public static final int attrSet71Index2 = 2;
    public static final int attrSet107Index1 = 1;
    public static final int attrSet120Index19 = 19;
    public static final int attrSet123Index28 = 28;
    public static final int attrSet11Index3 = 3;
    /**
     * attrSet29 is {2130903319, 2130903322}, and position 0 gives 2130903319.
     */
    public static final int attrSet29Index0 = 0;
    public static final int attrSet48Index1 = 1;
    public static final int attrSet71Index3 = 3;
    public static final int attrSet107Index2 = 2;
    public static final int attrSet120Index20 = 20;
    public static final int attrSet123Index29 = 29;
    public static final int attrSet11Index4 = 4;
    /**
     * Position 0 of attrSet26 holds 16842804. Seven 1684… values fill positions 0 to 6 before
     * 2130903282 appears at position 7.
     */
    public static final int attrSet26Index0 = 0;
    public static final int attrSet29Index1 = 1;
    public static final int attrSet71Index4 = 4;
    public static final int attrSet107Index3 = 3;
    public static final int attrSet120Index21 = 21;
    public static final int attrSet123Index30 = 30;
    public static final int attrSet11Index5 = 5;
    public static final int attrSet26Index1 = 1;
    public static final int attrSet71Index6 = 6;
    /**
     * Position 0 of attrSet94 holds 16842931. attrSet2 holds only that value, and attrSet40 and
     * attrSet63 also start with it.
     */
    public static final int attrSet94Index0 = 0;
    public static final int attrSet107Index4 = 4;
    public static final int attrSet120Index22 = 22;
    public static final int attrSet123Index31 = 31;
    public static final int attrSet11Index6 = 6;
    public static final int attrSet26Index2 = 2;
    /**
     * attrSet30 has three entries, and position 0 gives 2130903320.
     */
    public static final int attrSet30Index0 = 0;
    public static final int attrSet71Index7 = 7;
    public static final int attrSet94Index1 = 1;
    public static final int attrSet107Index5 = 5;
    public static final int attrSet120Index23 = 23;
    public static final int attrSet123Index32 = 32;
    public static final int attrSet11Index7 = 7;
    public static final int attrSet26Index3 = 3;
    public static final int attrSet30Index1 = 1;
    /**
     * attrSet51 is {16843017, 16843264, 2130903639}, and position 0 gives 16843017.
     */
    public static final int attrSet51Index0 = 0;
    public static final int attrSet71Index8 = 8;
    public static final int attrSet94Index2 = 2;
    public static final int attrSet107Index6 = 6;
    public static final int attrSet120Index24 = 24;
    public static final int attrSet123Index33 = 33;
    public static final int attrSet26Index4 = 4;
    public static final int attrSet30Index2 = 2;
    public static final int attrSet51Index1 = 1;
    public static final int attrSet71Index9 = 9;
    public static final int attrSet94Index3 = 3;
    public static final int attrSet107Index7 = 7;
    public static final int attrSet120Index25 = 25;
    public static final int attrSet123Index34 = 34;
    public static final int attrSet26Index5 = 5;
    public static final int attrSet51Index2 = 2;
    public static final int attrSet94Index4 = 4;
    public static final int attrSet107Index8 = 8;
    public static final int attrSet123Index35 = 35;
    /**
     * attrSet13 is the run {2130903823, 2130903824, 2130903825}, so position k yields 2130903823
     * plus k for k from 0 to 2.
     */
    public static final int attrSet13Index0 = 0;
    public static final int attrSet26Index6 = 6;
    /**
     * Position 0 of attrSet31 holds 2130903334. Positions 0 to 2 hold the consecutive values
     * 2130903334 to 2130903336.
     */
    public static final int attrSet31Index0 = 0;
    /**
     * Position 0 of attrSet72 holds 16843191. attrSet69 holds 16843191 to 16843194 at positions 1
     * to 4, which is one higher than in attrSet72, so the constants of the two arrays are not
     * interchangeable.
     */
    public static final int attrSet72Index0 = 0;
    public static final int attrSet94Index5 = 5;
    public static final int attrSet107Index9 = 9;
    /**
     * Position 0 of attrSet121 holds 16842901, the same value found at position 1 of attrSet26.
     */
    public static final int attrSet121Index0 = 0;
    public static final int attrSet123Index36 = 36;
    public static final int attrSet13Index1 = 1;
    public static final int attrSet26Index7 = 7;
    public static final int attrSet31Index1 = 1;
    public static final int attrSet72Index1 = 1;
    public static final int attrSet94Index6 = 6;
    public static final int attrSet121Index1 = 1;
    public static final int attrSet123Index37 = 37;
    public static final int attrSet13Index2 = 2;
    public static final int attrSet26Index8 = 8;
    public static final int attrSet31Index2 = 2;
    public static final int attrSet72Index2 = 2;
    public static final int attrSet94Index7 = 7;
    public static final int attrSet121Index2 = 2;
    public static final int attrSet123Index38 = 38;
    public static final int attrSet26Index9 = 9;
    public static final int attrSet31Index3 = 3;
    public static final int attrSet72Index3 = 3;
    public static final int attrSet94Index8 = 8;
    public static final int attrSet121Index3 = 3;
    public static final int attrSet123Index39 = 39;
    public static final int attrSet26Index10 = 10;
    public static final int attrSet31Index4 = 4;
    public static final int attrSet72Index4 = 4;
    public static final int attrSet94Index9 = 9;
    public static final int attrSet121Index4 = 4;
    /**
     * Position 40 of attrSet123 holds 2130903669, the first of the four consecutive values
     * 2130903669 to 2130903672.
     */
    public static final int attrSet123Index40 = 40;
    /**
     * The final modifier fixes only the array reference. Any code can still assign an element, and
     * that write would be seen by every other reader of the same array. attrSet1 has 29 strictly
     * rising values and no index constants of its own.
     */
    public static final int[] attrSet1 = {2130903114, 2130903121, 2130903122, 2130903411, 2130903412, 2130903413,
        2130903414, 2130903415, 2130903416, 2130903466, 2130903494, 2130903506, 2130903539, 2130903660, 2130903667,
        2130903673, 2130903674, 2130903678, 2130903699, 2130903721, 2130903852, 2130903966, 2130904023, 2130904033,
        2130904034, 2130904165, 2130904169, 2130904303, 2130904315};
    /**
     * attrSet2 holds the single value 16842931, which is also the first entry of attrSet40,
     * attrSet63 and attrSet94.
     */
    public static final int[] attrSet2 = {16842931};
    public static final int[] attrSet3 = {16843071};
    /**
     * attrSet4 is empty, with length 0. A loop over it runs zero times, and reading any index
     * throws ArrayIndexOutOfBoundsException. No index constant names it.
     */
    public static final int[] attrSet4 = {};
    public static final int[] attrSet5 = {2130903114, 2130903121, 2130903330, 2130903660, 2130904169, 2130904315};
    public static final int[] attrSet6 = {2130903564, 2130903705};
    public static final int[] attrSet7 = {16842994, 2130903244, 2130903245, 2130903840, 2130903841, 2130903958,
        2130904112, 2130904114};
    /**
     * attrSet8 has the same six values in the same order as attrSet114. They are still two
     * distinct objects, so == compares false while java.util.Arrays.equals returns true.
     */
    public static final int[] attrSet8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrSet9 = {16842960, 16843161};
    public static final int[] attrSet10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrSet11 = {16842964, 16843919, 16844096, 2130903539, 2130903565, 2130903827,
        2130903828, 2130904152};
    public static final int[] attrSet12 = {2130904146, 2130904147, 2130904149, 2130904150};
    public static final int[] attrSet13 = {2130903823, 2130903824, 2130903825};
    public static final int[] attrSet14 = {16843033, 2130904132, 2130904301, 2130904302};
    public static final int[] attrSet15 = {16843074, 2130904297, 2130904298, 2130904299};
    public static final int[] attrSet16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrSet17 = {16842804, 2130903108, 2130903109, 2130903110, 2130903111, 2130903112,
        2130903520, 2130903521, 2130903522, 2130903523, 2130903525, 2130903526, 2130903527, 2130903528, 2130903595,
        2130903627, 2130903636, 2130903748, 2130903831, 2130904218, 2130904273};
    /**
     * attrSet18 is one of the longest arrays and has no index constants, so any position in it
     * must be counted by hand from 0. For example, position 1 holds 16842926.
     */
    public static final int[] attrSet18 = {16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046,
        2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055,
        2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065,
        2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074,
        2130903075, 2130903079, 2130903085, 2130903086, 2130903087, 2130903088, 2130903107, 2130903219, 2130903237,
        2130903238, 2130903239, 2130903240, 2130903241, 2130903247, 2130903248, 2130903279, 2130903288, 2130903344,
        2130903345, 2130903346, 2130903348, 2130903349, 2130903350, 2130903351, 2130903368, 2130903370, 2130903381,
        2130903426, 2130903489, 2130903490, 2130903491, 2130903508, 2130903513, 2130903532, 2130903533, 2130903536,
        2130903537, 2130903538, 2130903673, 2130903692, 2130903836, 2130903837, 2130903838, 2130903839, 2130903842,
        2130903843, 2130903844, 2130903845, 2130903846, 2130903847, 2130903848, 2130903849, 2130903850, 2130903996,
        2130903997, 2130903998, 2130904022, 2130904024, 2130904042, 2130904044, 2130904045, 2130904046, 2130904086,
        2130904087, 2130904088, 2130904089, 2130904124, 2130904125, 2130904176, 2130904241, 2130904243, 2130904244,
        2130904245, 2130904247, 2130904248, 2130904249, 2130904250, 2130904261, 2130904262, 2130904318, 2130904319,
        2130904321, 2130904322, 2130904364, 2130904381, 2130904382, 2130904383, 2130904384, 2130904385, 2130904386,
        2130904387, 2130904388, 2130904389, 2130904390};
    public static final int[] attrSet19 = {2130903115, 2130903125, 2130903126, 2130903128, 2130903129, 2130903130,
        2130903675, 2130903676, 2130903905, 2130903974, 2130904362, 2130904363};
    public static final int[] attrSet20 = {16843065, 2130903665, 2130903700, 2130903917, 2130904105, 2130904107,
        2130904330, 2130904333, 2130904335};
    public static final int[] attrSet21 = {2130903123, 2130903539, 2130903583, 2130903584, 2130903585, 2130903586,
        2130903587, 2130903668, 2130903965, 2130903989, 2130903991, 2130903992};
    public static final int[] attrSet22 = {16843072, 2130903715};
    public static final int[] attrSet23 = {16843039, 16843040, 16843840, 2130903123, 2130903139, 2130903140,
        2130903141, 2130903142, 2130903143, 2130903145, 2130903146, 2130903147, 2130903642, 2130903989, 2130903991,
        2130903992, 2130903995, 2130904099, 2130904102};
    public static final int[] attrSet24 = {2130903089};
    public static final int[] attrSet25 = {16843071, 16843072, 2130903260, 2130903261, 2130903262, 2130903264,
        2130903265, 2130903266, 2130903417, 2130903418, 2130903420, 2130903421, 2130903423};
    /**
     * attrSet26 has 42 strictly rising entries, so valid positions are 0 to 41. Constants exist
     * for every position from 0 to 41 except 38.
     */
    public static final int[] attrSet26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
        2130903282, 2130903283, 2130903286, 2130903287, 2130903289, 2130903290, 2130903291, 2130903293, 2130903294,
        2130903295, 2130903296, 2130903297, 2130903298, 2130903299, 2130903304, 2130903305, 2130903306, 2130903308,
        2130903323, 2130903324, 2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903554, 2130903666,
        2130903679, 2130903683, 2130904061, 2130904099, 2130904102, 2130904109, 2130904263, 2130904278};
    public static final int[] attrSet27 = {2130903281, 2130903300, 2130903301, 2130903302, 2130904095, 2130904115,
        2130904116};
    public static final int[] attrSet28 = {2130903701, 2130903703, 2130903704};
    public static final int[] attrSet29 = {2130903319, 2130903322};
    public static final int[] attrSet30 = {2130903320, 2130903893, 2130904097};
    /**
     * attrSet31 has 22 entries, and attrSet31Index0 to attrSet31Index21 together name each one.
     * Positions 18 to 21 hold 2130904303, 2130904305, 2130904306 and 2130904317.
     */
    public static final int[] attrSet31 = {2130903334, 2130903335, 2130903336, 2130903424, 2130903567, 2130903568,
        2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903582, 2130903638, 2130903908,
        2130904081, 2130904083, 2130904153, 2130904303, 2130904305, 2130904306, 2130904317};
    public static final int[] attrSet32 = {2130903761, 2130903762};
    public static final int[] attrSet33 = {16843173, 16843551, 16844359, 2130903090, 2130903744};
    public static final int[] attrSet34 = {16843015, 2130903242, 2130903249, 2130903250};
    /**
     * attrSet35 and attrSet38 begin with the same 13 values. attrSet38 then adds 16843189 and
     * 16843190, so 16843551 is at position 13 in attrSet35 but at position 15 in attrSet38.
     */
    public static final int[] attrSet35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
        16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
        16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903094,
        2130903095, 2130903134, 2130903135, 2130903136, 2130903278, 2130903406, 2130903407, 2130903519, 2130903607,
        2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616,
        2130903617, 2130903618, 2130903619, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903656,
        2130903763, 2130903764, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771,
        2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780,
        2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789,
        2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798,
        2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807,
        2130903808, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817,
        2130903818, 2130903821, 2130903826, 2130903952, 2130903953, 2130904004, 2130904011, 2130904016, 2130904036,
        2130904037, 2130904038, 2130904338, 2130904340, 2130904342, 2130904369};
    public static final int[] attrSet36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
        16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
        16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903134, 2130903135, 2130903136,
        2130903278, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903403, 2130903406, 2130903407,
        2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615,
        2130903616, 2130903617, 2130903618, 2130903619, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625,
        2130903656, 2130903755, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769,
        2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778,
        2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787,
        2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796,
        2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805,
        2130903806, 2130903807, 2130903808, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815,
        2130903816, 2130903817, 2130903818, 2130903821, 2130903822, 2130903826};
    public static final int[] attrSet37 = {2130903409, 2130904015};
    /**
     * attrSet38 shares long runs with attrSet35 and attrSet36, but its positions drift after each
     * inserted or missing value. Neither array has index constants.
     */
    public static final int[] attrSet38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
        16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
        16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130903094, 2130903095, 2130903134, 2130903135, 2130903136, 2130903278, 2130903402, 2130903406, 2130903407,
        2130903486, 2130903519, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613,
        2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903621, 2130903622, 2130903623,
        2130903624, 2130903625, 2130903656, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767, 2130903768,
        2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777,
        2130903778, 2130903779, 2130903780, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787,
        2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796,
        2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903805, 2130903806,
        2130903807, 2130903808, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816,
        2130903817, 2130903818, 2130903821, 2130903826, 2130903952, 2130903953, 2130904004, 2130904011, 2130904016,
        2130904038, 2130904144, 2130904340, 2130904342};
    public static final int[] attrSet39 = {2130903743, 2130904151};
    public static final int[] attrSet40 = {16842931, 2130903758, 2130903759, 2130903760, 2130903809, 2130903819,
        2130903820};
    public static final int[] attrSet41 = {2130903105, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464,
        2130903465, 2130903467, 2130903468, 2130903470, 2130903915};
    public static final int[] attrSet42 = {2130903101, 2130903102, 2130903133, 2130903343, 2130903524, 2130903641,
        2130904123, 2130904285};
    public static final int[] attrSet43 = {2130903539};
    public static final int[] attrSet44 = {2130903333, 2130903539, 2130903576, 2130903666, 2130904109, 2130904113};
    public static final int[] attrSet45 = {2130903137, 2130903138};
    public static final int[] attrSet46 = {16842766, 2130903123, 2130903124, 2130903218, 2130903539, 2130903554,
        2130903588, 2130903589, 2130903666, 2130903677, 2130903907, 2130904029, 2130904061, 2130904099, 2130904102,
        2130904109, 2130904358};
    public static final int[] attrSet47 = {2130903137};
    public static final int[] attrSet48 = {2130903732, 2130903834};
    public static final int[] attrSet49 = {2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633,
        2130903634};
    public static final int[] attrSet50 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903626, 2130903635,
        2130903636, 2130903637, 2130904347};
    public static final int[] attrSet51 = {16843017, 16843264, 2130903639};
    public static final int[] attrSet52 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
        16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrSet53 = {16843173, 16844052};
    public static final int[] attrSet54 = {2130903092, 2130903150, 2130903236, 2130903425, 2130903454, 2130903693,
        2130903694, 2130903695, 2130903697, 2130903987, 2130904075, 2130904076, 2130904077, 2130904371};
    public static final int[] attrSet55 = {2130903989, 2130903991, 2130903992, 2130903995};
    public static final int[] attrSet56 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
        16843558, 16843559, 16843560, 16843770, 16843840, 2130903459, 2130903640, 2130903952, 2130903954, 2130904338,
        2130904340, 2130904342};
    /**
     * attrSet57 and attrSet59 both have 21 entries and share their first 16. The tails differ:
     * attrSet57 ends with 2130904373 to 2130904377, while attrSet59 ends with 2130904372 to
     * 2130904376.
     */
    public static final int[] attrSet57 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130903459, 2130903640, 2130903952, 2130903954, 2130904340, 2130904342,
        2130904373, 2130904374, 2130904375, 2130904376, 2130904377};
    public static final int[] attrSet58 = {2130903459, 2130903519, 2130903640, 2130903741, 2130903954, 2130904004,
        2130904006, 2130904007, 2130904008, 2130904009, 2130904117, 2130904340};
    public static final int[] attrSet59 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130903459, 2130903640, 2130903952, 2130903954, 2130904340, 2130904342,
        2130904372, 2130904373, 2130904374, 2130904375, 2130904376};
    public static final int[] attrSet60 = {2130903640, 2130903954, 2130903955, 2130903956, 2130903976, 2130903978,
        2130903979, 2130904344, 2130904345, 2130904346, 2130904366, 2130904367, 2130904368};
    public static final int[] attrSet61 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843701, 16843702, 2130903134, 2130903135, 2130903136, 2130903278, 2130903406, 2130903407, 2130903656,
        2130903763, 2130903764, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771,
        2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780,
        2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789,
        2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903798, 2130903799,
        2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808,
        2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817, 2130903818,
        2130903821, 2130903826, 2130903906, 2130903910, 2130903916, 2130903920};
    public static final int[] attrSet62 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903506, 2130903511,
        2130903911, 2130904108};
    public static final int[] attrSet63 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrSet64 = {2130903698, 2130903702};
    public static final int[] attrSet65 = {16843436, 16843437};
    public static final int[] attrSet66 = {2130903116, 2130903117, 2130903118, 2130903119};
    public static final int[] attrSet67 = {2130903865, 2130903866, 2130903867, 2130903868, 2130903869, 2130903870};
    public static final int[] attrSet68 = {16843296};
    /**
     * attrSet69 holds 21 strictly rising values. Positions 10 to 15 hold 2130903678 and 2130903680
     * to 2130903682, followed by 2130903684 and 2130903685.
     */
    public static final int[] attrSet69 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903123,
        2130903124, 2130903436, 2130903539, 2130903678, 2130903680, 2130903681, 2130903682, 2130903684, 2130903685,
        2130904061, 2130904099, 2130904102, 2130904154, 2130904157};
    public static final int[] attrSet70 = {2130903280, 2130904095, 2130904116};
    public static final int[] attrSet71 = {16843277, 2130903475, 2130903476, 2130903477, 2130903479, 2130903971,
        2130904043, 2130904404, 2130904405, 2130904406};
    /**
     * attrSet72 has ten entries, and constants cover every one of them. The last value,
     * 2130903738, sits at position 9.
     */
    public static final int[] attrSet72 = {16843191, 16843192, 16843193, 16843194, 2130903713, 2130903725, 2130903726,
        2130903733, 2130903734, 2130903738};
    public static final int[] attrSet73 = {16843237, 2130903263, 2130903282, 2130903284, 2130903285, 2130903286,
        2130904061, 2130904099, 2130904102, 2130904148, 2130904154, 2130904157};
    /**
     * attrSet74 and attrSet76 have equal contents, {2130903249, 2130904359}, yet they are separate
     * arrays. A write to one element would not show up in the other.
     */
    public static final int[] attrSet74 = {2130903249, 2130904359};
    public static final int[] attrSet75 = {2130903507, 2130903509, 2130903510, 2130903512};
    public static final int[] attrSet76 = {2130903249, 2130904359};
    public static final int[] attrSet77 = {2130904099, 2130904102};
    /**
     * attrSet78 has three entries, and constants for positions 0 to 2 all exist. Position 0 holds
     * 16843958.
     */
    public static final int[] attrSet78 = {16843958, 16844159, 2130903831};
    public static final int[] attrSet79 = {16842804, 16844159, 2130903831};
    public static final int[] attrSet80 = {2130903321, 2130903742};
    public static final int[] attrSet81 = {2130903965, 2130904166, 2130904304};
    public static final int[] attrSet82 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrSet83 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
        16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903091,
        2130903410, 2130903684, 2130903685, 2130903975, 2130904106, 2130904324};
    public static final int[] attrSet84 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
        2130904028, 2130904158};
    public static final int[] attrSet85 = {2130903921, 2130903922, 2130903923, 2130903924, 2130903925, 2130903926};
    public static final int[] attrSet86 = {2130903094, 2130903095, 2130903519, 2130903951, 2130903953, 2130904004,
        2130904036, 2130904037, 2130904038, 2130904340};
    public static final int[] attrSet87 = {2130903977, 2130903980};
    public static final int[] attrSet88 = {2130903098, 2130903458, 2130903755, 2130903929, 2130903952, 2130904110};
    public static final int[] attrSet89 = {2130903480, 2130903756};
    public static final int[] attrSet90 = {2130904214, 2130904215, 2130904216};
    public static final int[] attrSet91 = {16843093, 16843097, 16843173, 2130903856, 2130904099};
    public static final int[] attrSet92 = {2130903123, 2130903539, 2130903711, 2130903712, 2130903717, 2130903718,
        2130903722, 2130903723, 2130903724, 2130903736, 2130903737, 2130903738, 2130903747, 2130903913};
    public static final int[] attrSet93 = {2130903659, 2130903720, 2130903914};
    /**
     * attrSet94 has 34 entries. Constants cover positions 0 to 26 and 29 to 33, with none for 27
     * or 28.
     */
    public static final int[] attrSet94 = {16842931, 16842964, 16842973, 16843039, 2130903221, 2130903509, 2130903510,
        2130903530, 2130903539, 2130903659, 2130903712, 2130903714, 2130903716, 2130903717, 2130903718, 2130903719,
        2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903735, 2130903738,
        2130903739, 2130903913, 2130904099, 2130904102, 2130904160, 2130904161, 2130904162, 2130904163, 2130904325};
    public static final int[] attrSet95 = {2130903318, 2130904213};
    public static final int[] attrSet96 = {2130903106, 2130903516, 2130903517, 2130903518, 2130903829, 2130903902,
        2130903909, 2130903957, 2130903969, 2130903982, 2130904074, 2130904127, 2130904128, 2130904129, 2130904130,
        2130904131, 2130904326, 2130904327, 2130904328};
    public static final int[] attrSet97 = {16843126, 16843465, 2130903986};
    public static final int[] attrSet98 = {2130904145};
    public static final int[] attrSet99 = {16842972, 16843551, 2130903797, 2130903952, 2130904369};
    public static final int[] attrSet100 = {2130903893};
    public static final int[] attrSet101 = {2130903918, 2130904361};
    public static final int[] attrSet102 = {2130903988, 2130903994};
    public static final int[] attrSet103 = {16842948, 16842987, 16842993, 2130903590, 2130903591, 2130903592,
        2130903593, 2130903594, 2130903757, 2130904059, 2130904122, 2130904133};
    public static final int[] attrSet104 = {2130903706};
    public static final int[] attrSet105 = {2130903144};
    public static final int[] attrSet106 = {16842970, 16843039, 16843296, 16843364, 2130903323, 2130903398,
        2130903482, 2130903643, 2130903687, 2130903754, 2130904039, 2130904040, 2130904084, 2130904085, 2130904164,
        2130904173, 2130904370};
    public static final int[] attrSet107 = {2130903428, 2130903429, 2130903430, 2130903431, 2130903432, 2130903440,
        2130903441, 2130903442, 2130903443, 2130903444};
    public static final int[] attrSet108 = {2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422,
        2130903423, 2130904099, 2130904102, 2130904154, 2130904157};
    public static final int[] attrSet109 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130903657, 2130903658,
        2130903745, 2130903746, 2130904286, 2130904287, 2130904288, 2130904289, 2130904290, 2130904294, 2130904295,
        2130904296, 2130904300, 2130904330, 2130904331, 2130904332, 2130904334};
    public static final int[] attrSet110 = {2130904119, 2130904120, 2130904121};
    public static final int[] attrSet111 = {16843039, 2130903077, 2130903096, 2130903120, 2130903123, 2130903124,
        2130903539, 2130903903};
    public static final int[] attrSet112 = {16842930, 16843126, 16843131, 16843362, 2130904023};
    public static final int[] attrSet113 = {16842960, 2130903408};
    /**
     * attrSet114 repeats attrSet8 value for value, so an index works the same on either array, but
     * each array is still its own object.
     */
    public static final int[] attrSet114 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrSet115 = {16843161};
    public static final int[] attrSet116 = {2130903483};
    public static final int[] attrSet117 = {16843044, 16843045, 16843074, 2130904111, 2130904126, 2130904174,
        2130904175, 2130904177, 2130904291, 2130904292, 2130904293, 2130904329, 2130904336, 2130904337};
    public static final int[] attrSet118 = {2130904359};
    public static final int[] attrSet119 = {16842754, 16842994, 16843087};
    /**
     * attrSet120 has 26 entries and is named by constants attrSet120Index0 to attrSet120Index25,
     * with no gaps.
     */
    public static final int[] attrSet120 = {2130904178, 2130904180, 2130904182, 2130904183, 2130904184, 2130904185,
        2130904186, 2130904187, 2130904188, 2130904189, 2130904190, 2130904191, 2130904194, 2130904195, 2130904196,
        2130904197, 2130904198, 2130904199, 2130904200, 2130904201, 2130904202, 2130904203, 2130904207, 2130904209,
        2130904211, 2130904212};
    /**
     * attrSet121 has 16 entries. Its last four, 2130903627, 2130903636, 2130904218 and 2130904273,
     * also close attrSet17 in the same order.
     */
    public static final int[] attrSet121 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
        16843106, 16843107, 16843108, 16843692, 16844165, 2130903627, 2130903636, 2130904218, 2130904273};
    public static final int[] attrSet122 = {2130904268};
    /**
     * attrSet123 has 65 strictly rising entries, the most of any array with index constants here.
     * Its constants cover positions 0 to 54 and 57 to 64.
     */
    public static final int[] attrSet123 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130903225, 2130903226,
        2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235,
        2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903546, 2130903547, 2130903548,
        2130903549, 2130903550, 2130903551, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561,
        2130903562, 2130903566, 2130903661, 2130903662, 2130903663, 2130903664, 2130903669, 2130903670, 2130903671,
        2130903672, 2130903999, 2130904000, 2130904001, 2130904002, 2130904003, 2130904012, 2130904013, 2130904014,
        2130904025, 2130904026, 2130904027, 2130904099, 2130904102, 2130904139, 2130904140, 2130904141, 2130904142,
        2130904143, 2130904170, 2130904171, 2130904172};
    /**
     * attrSet124 has three entries, and constants exist for all three positions, 0 to 2.
     */
    public static final int[] attrSet124 = {16842804, 2130903552, 2130903553};
    public static final int[] attrSet125 = {16842927, 16843072, 2130903243, 2130903331, 2130903332, 2130903411,
        2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903852, 2130903853, 2130903904, 2130903913,
        2130903963, 2130903964, 2130904023, 2130904165, 2130904167, 2130904168, 2130904303, 2130904307, 2130904308,
        2130904309, 2130904310, 2130904311, 2130904312, 2130904313, 2130904314};
    public static final int[] attrSet126 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
        2130903123};
    public static final int[] attrSet127 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
        16843559, 16843560, 16843770, 16843840, 2130904338};
    public static final int[] attrSet128 = {16842960, 2130903113, 2130903404, 2130903405, 2130903534, 2130903756,
        2130903949, 2130904004, 2130904134, 2130904339, 2130904341};
    public static final int[] attrSet129 = {2130903408, 2130904055, 2130904056, 2130904057, 2130904058};
    public static final int[] attrSet130 = {16842752, 16842970, 2130903990, 2130903993, 2130904283};
    public static final int[] attrSet131 = {16842964, 2130903123, 2130903124};
    public static final int[] attrSet132 = {16842948};
    /**
     * attrSet133 is the last array, holding three values, and has no index constants. Position 0
     * holds 16842960, which is also position 0 of attrSet113 and attrSet128.
     */
    public static final int[] attrSet133 = {16842960, 16842994, 16842995};
}
