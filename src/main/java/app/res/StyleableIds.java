/*
 * Pairs int arrays with int constants that give positions inside them, so code can read one
 * element of a given array by a named index instead of a bare number. Each constant named
 * attrSetNIndexK holds K, and a correct read uses it only with attrSetN, as in
 * attrSet4[attrSet4Index5], which yields 2130903425. There are no methods and no instance state;
 * every field is static and final, set once when the class initializes and then only read. Every
 * array lists its values in strictly ascending numeric order.
 */
package app.res;

/**
 * Attribute id arrays and the positions of single attributes within them.
 */
public final class StyleableIds {
    /**
     * A constant is valid only for the array its name names: attrSet4Index5 and attrSet13Index5
     * both hold 5, yet attrSet4[5] is 2130903425 while attrSet13[5] is 2130903863, so using one in
     * place of the other quietly reads a different value. Each index constant is a static final
     * int set from a literal, so it is a compile-time constant that the Java compiler copies into
     * every class reading it; a changed value reaches such callers only once they are recompiled.
     */
    public static final int attrSet4Index5 = 5;
    /**
     * The declarations are interleaved across sets rather than grouped, and none refers to
     * another, so their order in the file has no effect; look a constant up by its name. The
     * attrSet7 constants run up to Index41, the last position of that 42-element array.
     */
    public static final int attrSet7Index30 = 30;
    public static final int attrSet13Index5 = 5;
    public static final int attrSet21Index16 = 16;
    public static final int attrSet30Index1 = 1;
    public static final int attrSet38Index17 = 17;
    public static final int attrSet41Index26 = 26;
    public static final int attrSet4Index6 = 6;
    public static final int attrSet7Index31 = 31;
    public static final int attrSet21Index19 = 19;
    public static final int attrSet30Index2 = 2;
    public static final int attrSet38Index18 = 18;
    public static final int attrSet41Index27 = 27;
    public static final int attrSet4Index7 = 7;
    public static final int attrSet7Index32 = 32;
    public static final int attrSet14Index0 = 0;
    public static final int attrSet21Index20 = 20;
    public static final int attrSet38Index19 = 19;
    public static final int attrSet41Index28 = 28;
    public static final int attrSet4Index8 = 8;
    public static final int attrSet7Index33 = 33;
    public static final int attrSet14Index1 = 1;
    /**
     * A one-element array such as attrSet31 gets only an Index0 constant, which is 0 and so always
     * in range for it.
     */
    public static final int attrSet31Index0 = 0;
    public static final int attrSet38Index20 = 20;
    public static final int attrSet41Index29 = 29;
    public static final int attrSet4Index9 = 9;
    public static final int attrSet7Index34 = 34;
    public static final int attrSet22Index0 = 0;
    public static final int attrSet38Index21 = 21;
    public static final int attrSet41Index30 = 30;
    public static final int attrSet4Index10 = 10;
    public static final int attrSet7Index35 = 35;
    public static final int attrSet15Index0 = 0;
    public static final int attrSet22Index1 = 1;
    public static final int attrSet32Index0 = 0;
    public static final int attrSet38Index22 = 22;
    public static final int attrSet41Index31 = 31;
    public static final int attrSet7Index36 = 36;
    public static final int attrSet15Index1 = 1;
    public static final int attrSet22Index2 = 2;
    public static final int attrSet38Index23 = 23;
    public static final int attrSet41Index32 = 32;
    public static final int attrSet5Index0 = 0;
    public static final int attrSet7Index37 = 37;
    public static final int attrSet15Index2 = 2;
    public static final int attrSet33Index0 = 0;
    public static final int attrSet38Index24 = 24;
    public static final int attrSet41Index33 = 33;
    public static final int attrSet5Index1 = 1;
    /**
     * Position 38 of attrSet7, which holds 2130903847, has no constant; this one selects the next
     * element, 2130903854.
     */
    public static final int attrSet7Index39 = 39;
    public static final int attrSet15Index3 = 3;
    public static final int attrSet23Index1 = 1;
    /**
     * 25 is the last position of the 26-element attrSet38, whose constants cover every position
     * from 0 through 25.
     */
    public static final int attrSet38Index25 = 25;
    public static final int attrSet41Index34 = 34;
    public static final int attrSet5Index2 = 2;
    public static final int attrSet7Index40 = 40;
    public static final int attrSet15Index4 = 4;
    public static final int attrSet23Index2 = 2;
    public static final int attrSet34Index0 = 0;
    public static final int attrSet41Index35 = 35;
    public static final int attrSet5Index3 = 3;
    public static final int attrSet7Index41 = 41;
    public static final int attrSet15Index5 = 5;
    public static final int attrSet23Index3 = 3;
    public static final int attrSet34Index1 = 1;
    public static final int attrSet39Index0 = 0;
    public static final int attrSet41Index36 = 36;
    public static final int attrSet5Index4 = 4;
    public static final int attrSet15Index6 = 6;
    public static final int attrSet23Index4 = 4;
    public static final int attrSet34Index2 = 2;
    public static final int attrSet39Index1 = 1;
    public static final int attrSet41Index37 = 37;
    public static final int attrSet5Index5 = 5;
    public static final int attrSet8Index0 = 0;
    public static final int attrSet15Index7 = 7;
    /**
     * attrSet23 has constants for positions 1 to 4 and 6 to 9 only; positions 0 and 5 of that
     * ten-element array, holding 16843277 and 2130903729, have none, and this constant selects
     * 2130903798.
     */
    public static final int attrSet23Index6 = 6;
    public static final int attrSet34Index3 = 3;
    public static final int attrSet39Index2 = 2;
    public static final int attrSet41Index38 = 38;
    public static final int attrSet5Index6 = 6;
    public static final int attrSet8Index1 = 1;
    public static final int attrSet15Index8 = 8;
    public static final int attrSet23Index7 = 7;
    public static final int attrSet34Index4 = 4;
    public static final int attrSet39Index3 = 3;
    public static final int attrSet41Index39 = 39;
    public static final int attrSet5Index7 = 7;
    public static final int attrSet8Index2 = 2;
    public static final int attrSet15Index9 = 9;
    public static final int attrSet23Index8 = 8;
    public static final int attrSet34Index5 = 5;
    public static final int attrSet39Index4 = 4;
    public static final int attrSet41Index40 = 40;
    public static final int attrSet5Index8 = 8;
    public static final int attrSet8Index3 = 3;
    public static final int attrSet15Index10 = 10;
    public static final int attrSet23Index9 = 9;
    public static final int attrSet34Index6 = 6;
    public static final int attrSet39Index5 = 5;
    public static final int attrSet41Index41 = 41;
    public static final int attrSet5Index9 = 9;
    public static final int attrSet8Index4 = 4;
    public static final int attrSet15Index11 = 11;
    public static final int attrSet34Index7 = 7;
    public static final int attrSet39Index6 = 6;
    public static final int attrSet41Index42 = 42;
    public static final int attrSet5Index10 = 10;
    public static final int attrSet8Index5 = 5;
    public static final int attrSet15Index12 = 12;
    public static final int attrSet24Index0 = 0;
    public static final int attrSet34Index8 = 8;
    public static final int attrSet39Index7 = 7;
    public static final int attrSet41Index43 = 43;
    /**
     * Index11 reaches the second-to-last element of the 13-element attrSet5, 2130903844; its last
     * position, 12, which holds 2130903847, has no constant.
     */
    public static final int attrSet5Index11 = 11;
    public static final int attrSet8Index6 = 6;
    /**
     * attrSet15 jumps from Index12 to Index15: positions 13 and 14, holding 2130903844 and
     * 2130903847, have no constant, while 15 reads 2130903854 and 16 the final value, 2130904047.
     */
    public static final int attrSet15Index15 = 15;
    public static final int attrSet24Index1 = 1;
    public static final int attrSet34Index9 = 9;
    public static final int attrSet39Index8 = 8;
    public static final int attrSet41Index44 = 44;
    public static final int attrSet15Index16 = 16;
    public static final int attrSet24Index2 = 2;
    public static final int attrSet39Index9 = 9;
    public static final int attrSet41Index45 = 45;
    /**
     * The only constant for the 13-element attrSet6, so among its elements only position 3,
     * 2130903174, has a name here.
     */
    public static final int attrSet6Index3 = 3;
    public static final int attrSet9Index0 = 0;
    public static final int attrSet24Index3 = 3;
    public static final int attrSet35Index0 = 0;
    public static final int attrSet39Index10 = 10;
    public static final int attrSet41Index46 = 46;
    public static final int attrSet9Index1 = 1;
    public static final int attrSet16Index0 = 0;
    public static final int attrSet24Index4 = 4;
    public static final int attrSet35Index1 = 1;
    /**
     * attrSet39 has sixteen elements but constants only for 0 to 10, 12 and 14; Index12 selects
     * 2130903459, Index14 selects 2130903953, and positions 11, 13 and 15 have no name.
     */
    public static final int attrSet39Index12 = 12;
    public static final int attrSet41Index47 = 47;
    public static final int attrSet7Index0 = 0;
    public static final int attrSet24Index5 = 5;
    public static final int attrSet35Index2 = 2;
    public static final int attrSet39Index14 = 14;
    public static final int attrSet41Index48 = 48;
    public static final int attrSet7Index1 = 1;
    public static final int attrSet10Index0 = 0;
    public static final int attrSet17Index0 = 0;
    public static final int attrSet24Index6 = 6;
    public static final int attrSet35Index3 = 3;
    public static final int attrSet41Index49 = 49;
    public static final int attrSet7Index2 = 2;
    public static final int attrSet10Index1 = 1;
    public static final int attrSet17Index1 = 1;
    public static final int attrSet24Index7 = 7;
    public static final int attrSet35Index4 = 4;
    public static final int attrSet40Index0 = 0;
    public static final int attrSet41Index50 = 50;
    public static final int attrSet7Index3 = 3;
    public static final int attrSet10Index2 = 2;
    public static final int attrSet24Index8 = 8;
    public static final int attrSet35Index5 = 5;
    public static final int attrSet41Index51 = 51;
    public static final int attrSet7Index4 = 4;
    public static final int attrSet18Index0 = 0;
    public static final int attrSet24Index9 = 9;
    public static final int attrSet35Index6 = 6;
    /**
     * attrSet41 is the largest array, with 63 elements, and its constants run from Index0 to
     * Index62 except 53 and 54, the positions of 2130903844 and 2130903847.
     */
    public static final int attrSet41Index0 = 0;
    public static final int attrSet41Index52 = 52;
    public static final int attrSet1Index0 = 0;
    public static final int attrSet7Index5 = 5;
    public static final int attrSet11Index0 = 0;
    public static final int attrSet18Index1 = 1;
    public static final int attrSet35Index7 = 7;
    public static final int attrSet41Index1 = 1;
    /**
     * Comes after Index52 in numbering with two positions skipped; it selects 2130903883, the
     * first of five consecutive values that fill positions 55 through 59.
     */
    public static final int attrSet41Index55 = 55;
    public static final int attrSet1Index1 = 1;
    public static final int attrSet7Index6 = 6;
    public static final int attrSet11Index1 = 1;
    public static final int attrSet18Index2 = 2;
    public static final int attrSet25Index0 = 0;
    public static final int attrSet41Index2 = 2;
    public static final int attrSet41Index56 = 56;
    public static final int attrSet1Index2 = 2;
    public static final int attrSet7Index7 = 7;
    public static final int attrSet11Index2 = 2;
    public static final int attrSet25Index1 = 1;
    public static final int attrSet36Index0 = 0;
    public static final int attrSet41Index3 = 3;
    public static final int attrSet41Index57 = 57;
    public static final int attrSet1Index3 = 3;
    public static final int attrSet7Index8 = 8;
    public static final int attrSet11Index3 = 3;
    public static final int attrSet19Index0 = 0;
    public static final int attrSet25Index2 = 2;
    public static final int attrSet41Index4 = 4;
    public static final int attrSet41Index58 = 58;
    public static final int attrSet1Index4 = 4;
    public static final int attrSet7Index9 = 9;
    public static final int attrSet11Index4 = 4;
    public static final int attrSet19Index1 = 1;
    public static final int attrSet25Index3 = 3;
    public static final int attrSet37Index0 = 0;
    public static final int attrSet41Index5 = 5;
    public static final int attrSet41Index59 = 59;
    public static final int attrSet1Index5 = 5;
    public static final int attrSet7Index10 = 10;
    public static final int attrSet11Index5 = 5;
    public static final int attrSet19Index2 = 2;
    public static final int attrSet25Index4 = 4;
    public static final int attrSet37Index1 = 1;
    public static final int attrSet41Index6 = 6;
    public static final int attrSet41Index60 = 60;
    public static final int attrSet1Index6 = 6;
    public static final int attrSet7Index11 = 11;
    public static final int attrSet11Index6 = 6;
    public static final int attrSet25Index5 = 5;
    public static final int attrSet37Index2 = 2;
    public static final int attrSet41Index7 = 7;
    public static final int attrSet41Index61 = 61;
    public static final int attrSet1Index7 = 7;
    public static final int attrSet7Index12 = 12;
    public static final int attrSet11Index7 = 7;
    public static final int attrSet20Index0 = 0;
    public static final int attrSet25Index6 = 6;
    public static final int attrSet41Index8 = 8;
    /**
     * 62 equals attrSet41.length - 1, so it reads the final element, 2130903907; reading any
     * position from 63 up would throw ArrayIndexOutOfBoundsException.
     */
    public static final int attrSet41Index62 = 62;
    public static final int attrSet7Index13 = 13;
    public static final int attrSet11Index8 = 8;
    /**
     * attrSet25 has twelve elements with constants for 0 to 6, 10 and 11; 10 selects 2130903897,
     * and positions 7 to 9 have none.
     */
    public static final int attrSet25Index10 = 10;
    public static final int attrSet38Index0 = 0;
    public static final int attrSet41Index9 = 9;
    public static final int attrSet2Index0 = 0;
    public static final int attrSet7Index14 = 14;
    public static final int attrSet11Index9 = 9;
    /**
     * attrSet21 has 21 elements; constants exist for 0 to 16, 19 and 20, which leaves 17 and 18,
     * the places of 2130903844 and 2130903847, without names.
     */
    public static final int attrSet21Index0 = 0;
    public static final int attrSet25Index11 = 11;
    public static final int attrSet38Index1 = 1;
    public static final int attrSet41Index10 = 10;
    public static final int attrSet42Index0 = 0;
    public static final int attrSet2Index1 = 1;
    public static final int attrSet7Index15 = 15;
    public static final int attrSet11Index10 = 10;
    public static final int attrSet21Index1 = 1;
    public static final int attrSet38Index2 = 2;
    public static final int attrSet41Index11 = 11;
    public static final int attrSet42Index1 = 1;
    public static final int attrSet7Index16 = 16;
    public static final int attrSet11Index11 = 11;
    public static final int attrSet21Index2 = 2;
    public static final int attrSet26Index0 = 0;
    public static final int attrSet38Index3 = 3;
    public static final int attrSet41Index12 = 12;
    public static final int attrSet42Index2 = 2;
    public static final int attrSet3Index0 = 0;
    public static final int attrSet7Index17 = 17;
    public static final int attrSet11Index12 = 12;
    public static final int attrSet21Index3 = 3;
    public static final int attrSet26Index1 = 1;
    public static final int attrSet38Index4 = 4;
    public static final int attrSet41Index13 = 13;
    public static final int attrSet3Index1 = 1;
    public static final int attrSet7Index18 = 18;
    public static final int attrSet11Index13 = 13;
    public static final int attrSet21Index4 = 4;
    public static final int attrSet38Index5 = 5;
    public static final int attrSet41Index14 = 14;
    public static final int attrSet3Index2 = 2;
    public static final int attrSet7Index19 = 19;
    public static final int attrSet11Index14 = 14;
    public static final int attrSet21Index5 = 5;
    public static final int attrSet27Index0 = 0;
    public static final int attrSet38Index6 = 6;
    public static final int attrSet41Index15 = 15;
    public static final int attrSet3Index3 = 3;
    public static final int attrSet7Index20 = 20;
    public static final int attrSet11Index15 = 15;
    public static final int attrSet21Index6 = 6;
    public static final int attrSet27Index1 = 1;
    public static final int attrSet38Index7 = 7;
    public static final int attrSet41Index16 = 16;
    public static final int attrSet3Index4 = 4;
    public static final int attrSet7Index21 = 21;
    public static final int attrSet11Index16 = 16;
    public static final int attrSet21Index7 = 7;
    public static final int attrSet38Index8 = 8;
    public static final int attrSet41Index17 = 17;
    public static final int attrSet3Index5 = 5;
    public static final int attrSet7Index22 = 22;
    public static final int attrSet21Index8 = 8;
    public static final int attrSet28Index0 = 0;
    public static final int attrSet38Index9 = 9;
    public static final int attrSet41Index18 = 18;
    public static final int attrSet3Index6 = 6;
    public static final int attrSet7Index23 = 23;
    public static final int attrSet12Index0 = 0;
    public static final int attrSet21Index9 = 9;
    public static final int attrSet28Index1 = 1;
    public static final int attrSet38Index10 = 10;
    public static final int attrSet41Index19 = 19;
    public static final int attrSet7Index24 = 24;
    public static final int attrSet12Index1 = 1;
    public static final int attrSet21Index10 = 10;
    public static final int attrSet38Index11 = 11;
    public static final int attrSet41Index20 = 20;
    public static final int attrSet4Index0 = 0;
    public static final int attrSet7Index25 = 25;
    public static final int attrSet21Index11 = 11;
    public static final int attrSet29Index0 = 0;
    public static final int attrSet38Index12 = 12;
    public static final int attrSet41Index21 = 21;
    public static final int attrSet4Index1 = 1;
    public static final int attrSet7Index26 = 26;
    /**
     * attrSet13 names positions 0 and 2 to 5 of its six elements; position 1, holding 2130903387,
     * has no constant.
     */
    public static final int attrSet13Index0 = 0;
    public static final int attrSet21Index12 = 12;
    public static final int attrSet29Index1 = 1;
    public static final int attrSet38Index13 = 13;
    public static final int attrSet41Index22 = 22;
    public static final int attrSet4Index2 = 2;
    public static final int attrSet7Index27 = 27;
    public static final int attrSet13Index2 = 2;
    public static final int attrSet21Index13 = 13;
    public static final int attrSet29Index2 = 2;
    public static final int attrSet38Index14 = 14;
    public static final int attrSet41Index23 = 23;
    public static final int attrSet4Index3 = 3;
    public static final int attrSet7Index28 = 28;
    public static final int attrSet13Index3 = 3;
    public static final int attrSet21Index14 = 14;
    public static final int attrSet38Index15 = 15;
    public static final int attrSet41Index24 = 24;
    public static final int attrSet4Index4 = 4;
    public static final int attrSet7Index29 = 29;
    public static final int attrSet13Index4 = 4;
    public static final int attrSet21Index15 = 15;
    /**
     * attrSet29 and attrSet30 share their last two values, so Index1 and Index2 of either set
     * select 16844159 and 2130903627; only position 0 differs between the two arrays.
     */
    public static final int attrSet30Index0 = 0;
    public static final int attrSet38Index16 = 16;
    public static final int attrSet41Index25 = 25;
    /**
     * Inserting or removing a value in any array shifts the positions of all later values, so the
     * Index constants for that array must shift with them or they will select different elements.
     * final fixes only the array reference: element writes through it stay possible, and every
     * reader would see them, since each read of the field yields this same array object.
     */
    public static final int[] attrSet1 = {16842964, 16843919, 16844096, 2130903387, 2130903411, 2130903624, 2130903625, 2130903895};
    public static final int[] attrSet2 = {2130903621, 2130903622};
    public static final int[] attrSet3 = {2130903110, 2130903120, 2130903122, 2130903496, 2130903679, 2130903730, 2130904053};
    /**
     * Its last three values, 2130903743, 2130903745 and 2130903746, make up the whole of
     * attrSet19, so attrSet4Index8 and attrSet19Index0 select the same value from different
     * arrays.
     */
    public static final int[] attrSet4 = {2130903118, 2130903387, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903487, 2130903743, 2130903745, 2130903746};
    public static final int[] attrSet5 = {16843840, 2130903118, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903136, 2130903137, 2130903138, 2130903474, 2130903844, 2130903847};
    public static final int[] attrSet6 = {16843071, 16843072, 2130903173, 2130903174, 2130903175, 2130903177, 2130903178, 2130903179, 2130903291, 2130903292, 2130903294, 2130903295, 2130903297};
    /**
     * Seven smaller values come before 2130903186 here, so a position counted among only the
     * larger values is off by seven; attrSet7Index7 is the one that selects 2130903186.
     */
    public static final int[] attrSet7 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903186, 2130903187, 2130903190, 2130903191, 2130903193, 2130903194, 2130903195, 2130903197, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903208, 2130903209, 2130903210, 2130903212, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903400, 2130903485, 2130903499, 2130903504, 2130903812, 2130903844, 2130903847, 2130903854, 2130903978, 2130903982};
    public static final int[] attrSet8 = {2130903185, 2130903204, 2130903205, 2130903206, 2130903842, 2130903866, 2130903868};
    public static final int[] attrSet9 = {2130903222, 2130903225};
    public static final int[] attrSet10 = {2130903223, 2130903671, 2130903843};
    public static final int[] attrSet11 = {2130903237, 2130903238, 2130903298, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903418, 2130903419, 2130903682, 2130903821, 2130903823, 2130903896, 2130904004, 2130904005, 2130904015};
    public static final int[] attrSet12 = {2130903565, 2130903566};
    public static final int[] attrSet13 = {2130903236, 2130903387, 2130903420, 2130903485, 2130903854, 2130903863};
    public static final int[] attrSet14 = {2130903128, 2130903129};
    public static final int[] attrSet15 = {16842766, 2130903118, 2130903119, 2130903139, 2130903387, 2130903400, 2130903427, 2130903428, 2130903485, 2130903497, 2130903681, 2130903792, 2130903812, 2130903844, 2130903847, 2130903854, 2130904047};
    /**
     * Equal to the first element of attrSet14, so attrSet16[attrSet16Index0] and
     * attrSet14[attrSet14Index0] both give 2130903128.
     */
    public static final int[] attrSet16 = {2130903128};
    public static final int[] attrSet17 = {2130903542, 2130903628};
    public static final int[] attrSet18 = {16843017, 16843264, 2130903469};
    public static final int[] attrSet19 = {2130903743, 2130903745, 2130903746};
    public static final int[] attrSet20 = {16843296};
    public static final int[] attrSet21 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903118, 2130903119, 2130903308, 2130903387, 2130903498, 2130903500, 2130903501, 2130903502, 2130903505, 2130903506, 2130903812, 2130903844, 2130903847, 2130903897, 2130903898};
    public static final int[] attrSet22 = {2130903184, 2130903842, 2130903868};
    public static final int[] attrSet23 = {16843277, 2130903332, 2130903333, 2130903334, 2130903335, 2130903729, 2130903798, 2130904075, 2130904076, 2130904077};
    public static final int[] attrSet24 = {16843191, 16843192, 16843193, 16843194, 2130903526, 2130903535, 2130903536, 2130903543, 2130903544, 2130903548};
    public static final int[] attrSet25 = {16843237, 2130903176, 2130903186, 2130903188, 2130903189, 2130903190, 2130903812, 2130903844, 2130903847, 2130903891, 2130903897, 2130903898};
    /**
     * attrSet26 and attrSet27 hold the same two values, but each initializer creates its own
     * array, so they are separate objects, each with its own Index0 and Index1 constants, and a
     * write to one leaves the other unchanged.
     */
    public static final int[] attrSet26 = {2130903171, 2130904048};
    public static final int[] attrSet27 = {2130903171, 2130904048};
    /**
     * Seven arrays, this one included, contain both 2130903844 and 2130903847, each at a different
     * position, so a position that is correct for one of them says nothing about the others.
     */
    public static final int[] attrSet28 = {2130903844, 2130903847};
    public static final int[] attrSet29 = {16843958, 16844159, 2130903627};
    public static final int[] attrSet30 = {16842804, 16844159, 2130903627};
    public static final int[] attrSet31 = {2130903724};
    /**
     * Its single value also sits in attrSet10 at position attrSet10Index1.
     */
    public static final int[] attrSet32 = {2130903671};
    public static final int[] attrSet33 = {2130903135};
    public static final int[] attrSet34 = {2130903303, 2130903304, 2130903305, 2130903306, 2130903307, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313};
    public static final int[] attrSet35 = {16843039, 2130903072, 2130903093, 2130903115, 2130903118, 2130903119, 2130903387, 2130903677};
    /**
     * Its single value matches the second element of both attrSet26 and attrSet27.
     */
    public static final int[] attrSet36 = {2130904048};
    public static final int[] attrSet37 = {16842754, 16842994, 16843087};
    /**
     * For positions 0 to 22 each value is 2130903922 plus the position; 2130903945 does not
     * appear, so from position 23 on each value is 2130903923 plus the position, and position 25
     * holds 2130903948.
     */
    public static final int[] attrSet38 = {2130903922, 2130903923, 2130903924, 2130903925, 2130903926, 2130903927, 2130903928, 2130903929, 2130903930, 2130903931, 2130903932, 2130903933, 2130903934, 2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903942, 2130903943, 2130903944, 2130903946, 2130903947, 2130903948};
    public static final int[] attrSet39 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903459, 2130903467, 2130903953, 2130903981};
    public static final int[] attrSet40 = {2130903979};
    /**
     * Positions 53 and 54 hold 2130903844 and 2130903847; the constants stop at Index52 and resume
     * at Index55, and the highest, 62, still fits within the length of 63.
     */
    public static final int[] attrSet41 = {16842766, 16842906, 16843088, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903314, 2130903315, 2130903316, 2130903317, 2130903318, 2130903319, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903403, 2130903404, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903412, 2130903480, 2130903481, 2130903482, 2130903483, 2130903490, 2130903491, 2130903492, 2130903493, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903766, 2130903767, 2130903768, 2130903788, 2130903789, 2130903790, 2130903844, 2130903847, 2130903883, 2130903884, 2130903885, 2130903886, 2130903887, 2130903905, 2130903906, 2130903907};
    /**
     * Three elements, with a constant for each; attrSet42Index0 selects 16842804, the same value
     * found at position 0 of attrSet7 and attrSet30.
     */
    public static final int[] attrSet42 = {16842804, 2130903398, 2130903399};
}
