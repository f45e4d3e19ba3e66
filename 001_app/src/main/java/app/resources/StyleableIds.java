/*
 * Holds fixed integer tables: 78 arrays, STYLEABLE_1 to STYLEABLE_78, each a list of attribute
 * ids, plus int constants that each name one position inside the array with the same number. Code
 * reads an id by pairing an array with an index constant of the same set. For example,
 * STYLEABLE_8[STYLEABLE_8_INDEX_18] yields 2130903895. There are no methods, no instance state and
 * no call order. The index constants are compile-time constants, so Java copies their values into
 * any class that uses them, and changing one means recompiling those users. The class is abstract,
 * so it cannot be created with new.
 */
package app.resources;

// Attribute id sets; each STYLEABLE_n_INDEX_k is the position k of an attribute within STYLEABLE_n.
public abstract class StyleableIds {

  /**
   * Index constants are declared mixed across sets rather than grouped, so look them up by name,
   * and each value equals the k in its name. STYLEABLE_8 has 27 entries, so valid positions run
   * from 0 to 26. Counting from 16843039 at position 0, position 18 holds 2130903895.
   */
  public static final int STYLEABLE_8_INDEX_18 = 18;
  /**
   * STYLEABLE_10 has 44 entries, so 43 is its last position and selects 2130904394. Positions 2
   * and 40 of that array have no constant in this class.
   */
  public static final int STYLEABLE_10_INDEX_43 = 43;
  public static final int STYLEABLE_39_INDEX_8 = 8;
  public static final int STYLEABLE_50_INDEX_1 = 1;
  public static final int STYLEABLE_70_INDEX_8 = 8;
  /**
   * STYLEABLE_76 is the largest set, with 75 entries at positions 0 to 74. Position 42 holds
   * 2130903544, the only id between 2130903535 and 2130903673 in that array.
   */
  public static final int STYLEABLE_76_INDEX_42 = 42;
  public static final int STYLEABLE_8_INDEX_19 = 19;
  /**
   * STYLEABLE_35 has 28 entries. Its constants cover positions 0 to 27 except 24, which holds
   * 2130904180.
   */
  public static final int STYLEABLE_35_INDEX_0 = 0;
  public static final int STYLEABLE_39_INDEX_9 = 9;
  public static final int STYLEABLE_50_INDEX_2 = 2;
  public static final int STYLEABLE_70_INDEX_9 = 9;
  public static final int STYLEABLE_76_INDEX_43 = 43;
  public static final int STYLEABLE_8_INDEX_20 = 20;
  public static final int STYLEABLE_35_INDEX_1 = 1;
  /**
   * Position 10 is the last of the 11 entries in STYLEABLE_39. Its constants skip positions 0 and
   * 6, which hold 16843277 and 2130904049.
   */
  public static final int STYLEABLE_39_INDEX_10 = 10;
  public static final int STYLEABLE_76_INDEX_44 = 44;
  public static final int STYLEABLE_8_INDEX_21 = 21;
  public static final int STYLEABLE_35_INDEX_2 = 2;
  /**
   * STYLEABLE_71 holds one id, so 0 is the only position that can be read without an
   * ArrayIndexOutOfBoundsException.
   */
  public static final int STYLEABLE_71_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_45 = 45;
  public static final int STYLEABLE_8_INDEX_22 = 22;
  /**
   * STYLEABLE_13 has two entries, 2130903277 and 2130903280, and both have a constant.
   */
  public static final int STYLEABLE_13_INDEX_0 = 0;
  public static final int STYLEABLE_35_INDEX_3 = 3;
  /**
   * STYLEABLE_40 has 10 entries, and each of its positions 0 to 9 has a constant. The first four
   * hold the smaller ids 16843191 to 16843194.
   */
  public static final int STYLEABLE_40_INDEX_0 = 0;
  /**
   * STYLEABLE_52 has 7 entries. Constants exist for positions 0, 1, 2, 5 and 6, while positions 3
   * and 4, holding 2130904169 and 2130904180, have none.
   */
  public static final int STYLEABLE_52_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_46 = 46;
  public static final int STYLEABLE_8_INDEX_23 = 23;
  public static final int STYLEABLE_13_INDEX_1 = 1;
  public static final int STYLEABLE_35_INDEX_4 = 4;
  public static final int STYLEABLE_40_INDEX_1 = 1;
  public static final int STYLEABLE_52_INDEX_1 = 1;
  public static final int STYLEABLE_76_INDEX_47 = 47;
  public static final int STYLEABLE_8_INDEX_24 = 24;
  public static final int STYLEABLE_35_INDEX_5 = 5;
  public static final int STYLEABLE_40_INDEX_2 = 2;
  public static final int STYLEABLE_52_INDEX_2 = 2;
  public static final int STYLEABLE_76_INDEX_48 = 48;
  /**
   * Position 26 is the last entry of STYLEABLE_8 and holds 2130904192. No constant names position
   * 25, which holds 2130904180.
   */
  public static final int STYLEABLE_8_INDEX_26 = 26;
  public static final int STYLEABLE_14_INDEX_0 = 0;
  public static final int STYLEABLE_35_INDEX_6 = 6;
  public static final int STYLEABLE_40_INDEX_3 = 3;
  public static final int STYLEABLE_52_INDEX_5 = 5;
  public static final int STYLEABLE_76_INDEX_49 = 49;
  public static final int STYLEABLE_14_INDEX_1 = 1;
  public static final int STYLEABLE_35_INDEX_7 = 7;
  public static final int STYLEABLE_40_INDEX_4 = 4;
  public static final int STYLEABLE_52_INDEX_6 = 6;
  /**
   * STYLEABLE_75 has a single entry, 2130904384.
   */
  public static final int STYLEABLE_75_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_50 = 50;
  /**
   * STYLEABLE_9 has 11 entries, but only position 0 is named here. Each of its entries equals
   * 2130903217 plus its position, so position 0 gives 2130903217 and position 10 gives 2130903227.
   */
  public static final int STYLEABLE_9_INDEX_0 = 0;
  public static final int STYLEABLE_14_INDEX_2 = 2;
  public static final int STYLEABLE_35_INDEX_8 = 8;
  public static final int STYLEABLE_40_INDEX_5 = 5;
  public static final int STYLEABLE_76_INDEX_51 = 51;
  public static final int STYLEABLE_35_INDEX_9 = 9;
  public static final int STYLEABLE_40_INDEX_6 = 6;
  /**
   * Starts the constants for STYLEABLE_76, which skip positions 63 and 64. Those positions hold
   * 2130904169 and 2130904180.
   */
  public static final int STYLEABLE_76_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_52 = 52;
  public static final int STYLEABLE_10_INDEX_0 = 0;
  public static final int STYLEABLE_35_INDEX_10 = 10;
  public static final int STYLEABLE_40_INDEX_7 = 7;
  public static final int STYLEABLE_76_INDEX_1 = 1;
  public static final int STYLEABLE_76_INDEX_53 = 53;
  public static final int STYLEABLE_10_INDEX_1 = 1;
  public static final int STYLEABLE_35_INDEX_11 = 11;
  public static final int STYLEABLE_40_INDEX_8 = 8;
  public static final int STYLEABLE_76_INDEX_2 = 2;
  public static final int STYLEABLE_76_INDEX_54 = 54;
  public static final int STYLEABLE_10_INDEX_3 = 3;
  public static final int STYLEABLE_35_INDEX_12 = 12;
  public static final int STYLEABLE_40_INDEX_9 = 9;
  public static final int STYLEABLE_76_INDEX_3 = 3;
  public static final int STYLEABLE_76_INDEX_55 = 55;
  public static final int STYLEABLE_10_INDEX_4 = 4;
  public static final int STYLEABLE_35_INDEX_13 = 13;
  public static final int STYLEABLE_76_INDEX_4 = 4;
  public static final int STYLEABLE_76_INDEX_56 = 56;
  public static final int STYLEABLE_10_INDEX_5 = 5;
  /**
   * STYLEABLE_19 is {2130903154, 2130903155}, and STYLEABLE_21 is {2130903154}. The shared id sits
   * at position 0 in both, yet each set keeps its own constant.
   */
  public static final int STYLEABLE_19_INDEX_0 = 0;
  public static final int STYLEABLE_35_INDEX_14 = 14;
  public static final int STYLEABLE_76_INDEX_5 = 5;
  public static final int STYLEABLE_76_INDEX_57 = 57;
  public static final int STYLEABLE_10_INDEX_6 = 6;
  public static final int STYLEABLE_19_INDEX_1 = 1;
  public static final int STYLEABLE_35_INDEX_15 = 15;
  /**
   * STYLEABLE_42 has 12 entries. Position 5, which holds 2130903207, is the only one without a
   * constant.
   */
  public static final int STYLEABLE_42_INDEX_0 = 0;
  /**
   * STYLEABLE_59 has one entry, 2130903930, which is also position 1 of STYLEABLE_14.
   */
  public static final int STYLEABLE_59_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_6 = 6;
  public static final int STYLEABLE_76_INDEX_58 = 58;
  public static final int STYLEABLE_10_INDEX_7 = 7;
  public static final int STYLEABLE_35_INDEX_16 = 16;
  public static final int STYLEABLE_42_INDEX_1 = 1;
  public static final int STYLEABLE_76_INDEX_7 = 7;
  public static final int STYLEABLE_76_INDEX_59 = 59;
  public static final int STYLEABLE_10_INDEX_8 = 8;
  public static final int STYLEABLE_35_INDEX_17 = 17;
  public static final int STYLEABLE_42_INDEX_2 = 2;
  public static final int STYLEABLE_76_INDEX_8 = 8;
  public static final int STYLEABLE_76_INDEX_60 = 60;
  public static final int STYLEABLE_10_INDEX_9 = 9;
  public static final int STYLEABLE_21_INDEX_0 = 0;
  public static final int STYLEABLE_35_INDEX_18 = 18;
  public static final int STYLEABLE_42_INDEX_3 = 3;
  public static final int STYLEABLE_76_INDEX_9 = 9;
  public static final int STYLEABLE_76_INDEX_61 = 61;
  public static final int STYLEABLE_10_INDEX_10 = 10;
  public static final int STYLEABLE_35_INDEX_19 = 19;
  public static final int STYLEABLE_42_INDEX_4 = 4;
  /**
   * STYLEABLE_62 has one entry, so position 0 is its only valid index.
   */
  public static final int STYLEABLE_62_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_10 = 10;
  public static final int STYLEABLE_76_INDEX_62 = 62;
  public static final int STYLEABLE_10_INDEX_11 = 11;
  public static final int STYLEABLE_35_INDEX_20 = 20;
  public static final int STYLEABLE_42_INDEX_6 = 6;
  public static final int STYLEABLE_76_INDEX_11 = 11;
  /**
   * The STYLEABLE_76 constants resume here after the gap at 63 and 64.
   * STYLEABLE_76[STYLEABLE_76_INDEX_65] gives 2130904236.
   */
  public static final int STYLEABLE_76_INDEX_65 = 65;
  public static final int STYLEABLE_10_INDEX_12 = 12;
  public static final int STYLEABLE_35_INDEX_21 = 21;
  public static final int STYLEABLE_42_INDEX_7 = 7;
  public static final int STYLEABLE_76_INDEX_12 = 12;
  public static final int STYLEABLE_76_INDEX_66 = 66;
  public static final int STYLEABLE_10_INDEX_13 = 13;
  /**
   * STYLEABLE_24 has 9 entries, each equal to 2130903626 plus its position, and every position 0
   * to 8 has a constant.
   */
  public static final int STYLEABLE_24_INDEX_0 = 0;
  public static final int STYLEABLE_35_INDEX_22 = 22;
  public static final int STYLEABLE_42_INDEX_8 = 8;
  public static final int STYLEABLE_76_INDEX_13 = 13;
  public static final int STYLEABLE_76_INDEX_67 = 67;
  public static final int STYLEABLE_10_INDEX_14 = 14;
  public static final int STYLEABLE_24_INDEX_1 = 1;
  public static final int STYLEABLE_35_INDEX_23 = 23;
  public static final int STYLEABLE_42_INDEX_9 = 9;
  /**
   * STYLEABLE_65 has 10 entries, and each has a constant. The ids run from 2130903418 to
   * 2130903428 but skip 2130903423, so position 5 holds 2130903424 rather than 2130903423.
   */
  public static final int STYLEABLE_65_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_14 = 14;
  public static final int STYLEABLE_76_INDEX_68 = 68;
  public static final int STYLEABLE_10_INDEX_15 = 15;
  public static final int STYLEABLE_24_INDEX_2 = 2;
  public static final int STYLEABLE_35_INDEX_25 = 25;
  public static final int STYLEABLE_42_INDEX_10 = 10;
  public static final int STYLEABLE_65_INDEX_1 = 1;
  public static final int STYLEABLE_76_INDEX_15 = 15;
  public static final int STYLEABLE_76_INDEX_69 = 69;
  public static final int STYLEABLE_10_INDEX_16 = 16;
  public static final int STYLEABLE_24_INDEX_3 = 3;
  public static final int STYLEABLE_35_INDEX_26 = 26;
  public static final int STYLEABLE_42_INDEX_11 = 11;
  public static final int STYLEABLE_65_INDEX_2 = 2;
  public static final int STYLEABLE_76_INDEX_16 = 16;
  public static final int STYLEABLE_76_INDEX_70 = 70;
  public static final int STYLEABLE_10_INDEX_17 = 17;
  public static final int STYLEABLE_24_INDEX_4 = 4;
  public static final int STYLEABLE_35_INDEX_27 = 27;
  public static final int STYLEABLE_65_INDEX_3 = 3;
  public static final int STYLEABLE_76_INDEX_17 = 17;
  public static final int STYLEABLE_76_INDEX_71 = 71;
  public static final int STYLEABLE_10_INDEX_18 = 18;
  public static final int STYLEABLE_24_INDEX_5 = 5;
  public static final int STYLEABLE_65_INDEX_4 = 4;
  public static final int STYLEABLE_76_INDEX_18 = 18;
  public static final int STYLEABLE_76_INDEX_72 = 72;
  public static final int STYLEABLE_10_INDEX_19 = 19;
  public static final int STYLEABLE_24_INDEX_6 = 6;
  /**
   * STYLEABLE_36 has 8 entries, and positions 0 to 7 all have constants.
   */
  public static final int STYLEABLE_36_INDEX_0 = 0;
  /**
   * STYLEABLE_44 has 5 entries. Positions 0 to 3 are named here, but position 4, which holds
   * 2130903776, is not.
   */
  public static final int STYLEABLE_44_INDEX_0 = 0;
  public static final int STYLEABLE_65_INDEX_5 = 5;
  public static final int STYLEABLE_76_INDEX_19 = 19;
  public static final int STYLEABLE_76_INDEX_73 = 73;
  public static final int STYLEABLE_10_INDEX_20 = 20;
  public static final int STYLEABLE_24_INDEX_7 = 7;
  public static final int STYLEABLE_36_INDEX_1 = 1;
  public static final int STYLEABLE_44_INDEX_1 = 1;
  public static final int STYLEABLE_65_INDEX_6 = 6;
  public static final int STYLEABLE_76_INDEX_20 = 20;
  /**
   * Position 74 is the last entry of STYLEABLE_76 and holds 2130904277, so any larger index would
   * be out of bounds.
   */
  public static final int STYLEABLE_76_INDEX_74 = 74;
  public static final int STYLEABLE_10_INDEX_21 = 21;
  public static final int STYLEABLE_24_INDEX_8 = 8;
  public static final int STYLEABLE_36_INDEX_2 = 2;
  public static final int STYLEABLE_44_INDEX_2 = 2;
  public static final int STYLEABLE_65_INDEX_7 = 7;
  public static final int STYLEABLE_76_INDEX_21 = 21;
  public static final int STYLEABLE_10_INDEX_22 = 22;
  public static final int STYLEABLE_36_INDEX_3 = 3;
  public static final int STYLEABLE_44_INDEX_3 = 3;
  public static final int STYLEABLE_65_INDEX_8 = 8;
  public static final int STYLEABLE_76_INDEX_22 = 22;
  /**
   * STYLEABLE_77 begins with 16842804, as do STYLEABLE_10, 50, 63, 64 and 78. The same id can sit
   * at position 0 in many sets, yet each set needs its own constant.
   */
  public static final int STYLEABLE_77_INDEX_0 = 0;
  public static final int STYLEABLE_10_INDEX_23 = 23;
  /**
   * STYLEABLE_25 has three entries, and each of positions 0 to 2 has a constant.
   */
  public static final int STYLEABLE_25_INDEX_0 = 0;
  public static final int STYLEABLE_36_INDEX_4 = 4;
  public static final int STYLEABLE_65_INDEX_9 = 9;
  public static final int STYLEABLE_76_INDEX_23 = 23;
  public static final int STYLEABLE_77_INDEX_1 = 1;
  /**
   * Position 0 of STYLEABLE_8 holds 16843039, the smallest value in that array.
   */
  public static final int STYLEABLE_8_INDEX_0 = 0;
  public static final int STYLEABLE_10_INDEX_24 = 24;
  public static final int STYLEABLE_25_INDEX_1 = 1;
  public static final int STYLEABLE_36_INDEX_5 = 5;
  /**
   * STYLEABLE_45 is {2130903207, 2130904141, 2130904498}. The same three ids sit at positions 5,
   * 10 and 11 of STYLEABLE_42, so STYLEABLE_45_INDEX_1 reads 2130904141 only from STYLEABLE_45.
   */
  public static final int STYLEABLE_45_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_24 = 24;
  public static final int STYLEABLE_77_INDEX_2 = 2;
  public static final int STYLEABLE_8_INDEX_1 = 1;
  public static final int STYLEABLE_10_INDEX_25 = 25;
  public static final int STYLEABLE_25_INDEX_2 = 2;
  public static final int STYLEABLE_36_INDEX_6 = 6;
  public static final int STYLEABLE_45_INDEX_1 = 1;
  public static final int STYLEABLE_76_INDEX_25 = 25;
  public static final int STYLEABLE_8_INDEX_2 = 2;
  public static final int STYLEABLE_10_INDEX_26 = 26;
  public static final int STYLEABLE_36_INDEX_7 = 7;
  public static final int STYLEABLE_45_INDEX_2 = 2;
  /**
   * STYLEABLE_67 has 8 entries, but its constants cover only positions 2 to 6, so position 2 is
   * the lowest named one.
   */
  public static final int STYLEABLE_67_INDEX_2 = 2;
  public static final int STYLEABLE_76_INDEX_26 = 26;
  public static final int STYLEABLE_8_INDEX_3 = 3;
  public static final int STYLEABLE_10_INDEX_27 = 27;
  public static final int STYLEABLE_67_INDEX_3 = 3;
  public static final int STYLEABLE_76_INDEX_27 = 27;
  public static final int STYLEABLE_8_INDEX_4 = 4;
  public static final int STYLEABLE_10_INDEX_28 = 28;
  /**
   * STYLEABLE_37 and STYLEABLE_58 hold identical contents, {2130903847, 2130903848}. Constants
   * appear only for STYLEABLE_37, but because the contents match, positions 0 and 1 select the
   * same ids in both.
   */
  public static final int STYLEABLE_37_INDEX_0 = 0;
  /**
   * STYLEABLE_46 is {2130904169, 2130904180}. These two ids sit at 0 and 1 here but at 24 and 25
   * in STYLEABLE_8, at 39 and 40 in STYLEABLE_10 and at 63 and 64 in STYLEABLE_76. An index
   * constant is therefore only valid for the array whose number it carries.
   */
  public static final int STYLEABLE_46_INDEX_0 = 0;
  public static final int STYLEABLE_67_INDEX_4 = 4;
  public static final int STYLEABLE_76_INDEX_28 = 28;
  public static final int STYLEABLE_8_INDEX_5 = 5;
  public static final int STYLEABLE_10_INDEX_29 = 29;
  public static final int STYLEABLE_37_INDEX_1 = 1;
  public static final int STYLEABLE_46_INDEX_1 = 1;
  public static final int STYLEABLE_67_INDEX_5 = 5;
  public static final int STYLEABLE_76_INDEX_29 = 29;
  public static final int STYLEABLE_8_INDEX_6 = 6;
  public static final int STYLEABLE_10_INDEX_30 = 30;
  public static final int STYLEABLE_67_INDEX_6 = 6;
  public static final int STYLEABLE_76_INDEX_30 = 30;
  public static final int STYLEABLE_8_INDEX_7 = 7;
  public static final int STYLEABLE_10_INDEX_31 = 31;
  /**
   * STYLEABLE_38 has 8 entries, and only positions 0, 2, 4 and 7 are named here.
   */
  public static final int STYLEABLE_38_INDEX_0 = 0;
  /**
   * STYLEABLE_47 has two entries, 2130903450 and 2130904259, and both are named.
   */
  public static final int STYLEABLE_47_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_31 = 31;
  public static final int STYLEABLE_8_INDEX_8 = 8;
  public static final int STYLEABLE_10_INDEX_32 = 32;
  public static final int STYLEABLE_38_INDEX_2 = 2;
  public static final int STYLEABLE_47_INDEX_1 = 1;
  public static final int STYLEABLE_76_INDEX_32 = 32;
  public static final int STYLEABLE_8_INDEX_9 = 9;
  public static final int STYLEABLE_10_INDEX_33 = 33;
  public static final int STYLEABLE_38_INDEX_4 = 4;
  public static final int STYLEABLE_76_INDEX_33 = 33;
  public static final int STYLEABLE_8_INDEX_10 = 10;
  public static final int STYLEABLE_10_INDEX_34 = 34;
  public static final int STYLEABLE_38_INDEX_7 = 7;
  /**
   * STYLEABLE_70 has 10 entries, each with a constant. Position 0 holds 16843039.
   */
  public static final int STYLEABLE_70_INDEX_0 = 0;
  public static final int STYLEABLE_76_INDEX_34 = 34;
  public static final int STYLEABLE_8_INDEX_11 = 11;
  public static final int STYLEABLE_10_INDEX_35 = 35;
  /**
   * STYLEABLE_34 has 7 entries, and positions 0 to 6 all have constants.
   */
  public static final int STYLEABLE_34_INDEX_0 = 0;
  /**
   * STYLEABLE_49 has 5 entries, all named. It shares 16844159 and 2130903857 with STYLEABLE_50,
   * where they sit at positions 1 and 2 instead of 2 and 4.
   */
  public static final int STYLEABLE_49_INDEX_0 = 0;
  public static final int STYLEABLE_70_INDEX_1 = 1;
  public static final int STYLEABLE_76_INDEX_35 = 35;
  public static final int STYLEABLE_8_INDEX_12 = 12;
  public static final int STYLEABLE_10_INDEX_36 = 36;
  public static final int STYLEABLE_34_INDEX_1 = 1;
  /**
   * The constants for STYLEABLE_39 begin at position 1, because position 0, which holds 16843277,
   * has no constant.
   */
  public static final int STYLEABLE_39_INDEX_1 = 1;
  public static final int STYLEABLE_49_INDEX_1 = 1;
  public static final int STYLEABLE_70_INDEX_2 = 2;
  public static final int STYLEABLE_76_INDEX_36 = 36;
  public static final int STYLEABLE_8_INDEX_13 = 13;
  public static final int STYLEABLE_10_INDEX_37 = 37;
  public static final int STYLEABLE_34_INDEX_2 = 2;
  public static final int STYLEABLE_39_INDEX_2 = 2;
  public static final int STYLEABLE_49_INDEX_2 = 2;
  public static final int STYLEABLE_70_INDEX_3 = 3;
  public static final int STYLEABLE_76_INDEX_37 = 37;
  public static final int STYLEABLE_8_INDEX_14 = 14;
  public static final int STYLEABLE_10_INDEX_38 = 38;
  public static final int STYLEABLE_34_INDEX_3 = 3;
  public static final int STYLEABLE_39_INDEX_3 = 3;
  public static final int STYLEABLE_49_INDEX_3 = 3;
  public static final int STYLEABLE_70_INDEX_4 = 4;
  public static final int STYLEABLE_76_INDEX_38 = 38;
  public static final int STYLEABLE_8_INDEX_15 = 15;
  public static final int STYLEABLE_10_INDEX_39 = 39;
  public static final int STYLEABLE_34_INDEX_4 = 4;
  public static final int STYLEABLE_39_INDEX_4 = 4;
  public static final int STYLEABLE_49_INDEX_4 = 4;
  public static final int STYLEABLE_70_INDEX_5 = 5;
  public static final int STYLEABLE_76_INDEX_39 = 39;
  public static final int STYLEABLE_8_INDEX_16 = 16;
  public static final int STYLEABLE_10_INDEX_41 = 41;
  public static final int STYLEABLE_34_INDEX_5 = 5;
  public static final int STYLEABLE_39_INDEX_5 = 5;
  public static final int STYLEABLE_70_INDEX_6 = 6;
  public static final int STYLEABLE_76_INDEX_40 = 40;
  public static final int STYLEABLE_8_INDEX_17 = 17;
  public static final int STYLEABLE_10_INDEX_42 = 42;
  public static final int STYLEABLE_34_INDEX_6 = 6;
  public static final int STYLEABLE_39_INDEX_7 = 7;
  /**
   * STYLEABLE_50 is {16842804, 16844159, 2130903857}, and each of its three positions is named.
   */
  public static final int STYLEABLE_50_INDEX_0 = 0;
  public static final int STYLEABLE_70_INDEX_7 = 7;
  public static final int STYLEABLE_76_INDEX_41 = 41;

  /**
   * Every array below is in strictly ascending numeric order. The smaller ids, from 16842754 to
   * 16844159, therefore always come before the larger ones, from 2130903077 upward. The index
   * constants depend on that order. Putting a new id before position k shifts every later value up
   * one slot, and constants for k and above would then select a different id.
   */
  public static final int[] STYLEABLE_1 = {16842964, 16843919, 16844096, 2130903506, 2130903538,
      2130903853, 2130903854, 2130903855, 2130904257};
  public static final int[] STYLEABLE_2 = {2130904247, 2130904248, 2130904252, 2130904253};
  public static final int[] STYLEABLE_3 = {2130903849, 2130903850, 2130903851};
  public static final int[] STYLEABLE_4 = {2130903109, 2130903121, 2130903131, 2130903132,
      2130903133, 2130903134, 2130903135, 2130903136, 2130903138, 2130903139, 2130903140,
      2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147,
      2130903148, 2130903692, 2130903693, 2130903774, 2130903961, 2130903965, 2130904051,
      2130904053, 2130904500, 2130904501};
  public static final int[] STYLEABLE_5 = {16843065, 2130903677, 2130903716, 2130903719,
      2130903724, 2130903977, 2130904193, 2130904195, 2130904461, 2130904464, 2130904481,
      2130904510, 2130904511, 2130904512, 2130904518, 2130904520, 2130904521, 2130904522};
  public static final int[] STYLEABLE_6 = {2130903087, 2130903129, 2130903506, 2130903572,
      2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903681,
      2130903971, 2130904043, 2130904070, 2130904072, 2130904073, 2130904138};
  public static final int[] STYLEABLE_7 = {16843072, 2130903370, 2130903737, 2130904169,
      2130904180};
  /**
   * STYLEABLE_8 begins with the same four ids as STYLEABLE_67: 16843039, 16843040, 16843840 and
   * 2130903129. After that the two arrays diverge, and 2130903156 sits at position 5 here but at
   * position 4 in STYLEABLE_67.
   */
  public static final int[] STYLEABLE_8 = {16843039, 16843040, 16843840, 2130903129,
      2130903153, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161,
      2130903162, 2130903164, 2130903165, 2130903166, 2130903167, 2130903653, 2130903894,
      2130903895, 2130903896, 2130904070, 2130904072, 2130904073, 2130904077, 2130904169,
      2130904180, 2130904192};
  /**
   * STYLEABLE_9 is eleven consecutive ids, so the entry at position k is 2130903217 + k.
   */
  public static final int[] STYLEABLE_9 = {2130903217, 2130903218, 2130903219, 2130903220,
      2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227};
  /**
   * STYLEABLE_10 has 44 entries, 8 smaller ids followed by 36 larger ones. For example,
   * STYLEABLE_10[STYLEABLE_10_INDEX_39] gives 2130904169.
   */
  public static final int[] STYLEABLE_10 = {16842804, 16842901, 16842904, 16842923, 16843039,
      16843087, 16843237, 16844144, 2130903237, 2130903238, 2130903242, 2130903243, 2130903246,
      2130903247, 2130903248, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254,
      2130903255, 2130903256, 2130903261, 2130903262, 2130903263, 2130903265, 2130903281,
      2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903524,
      2130903646, 2130903678, 2130903696, 2130903701, 2130904141, 2130904169, 2130904180,
      2130904198, 2130904379, 2130904394};
  public static final int[] STYLEABLE_11 = {2130903236, 2130903257, 2130903258, 2130903259,
      2130904166, 2130904210, 2130904211};
  public static final int[] STYLEABLE_12 = {2130903715, 2130903718, 2130903720, 2130903722,
      2130903723};
  public static final int[] STYLEABLE_13 = {2130903277, 2130903280};
  public static final int[] STYLEABLE_14 = {2130903278, 2130903930, 2130904167};
  public static final int[] STYLEABLE_15 = {2130903293, 2130903294, 2130903295, 2130903296,
      2130903297, 2130903298, 2130903412, 2130903549, 2130903550, 2130903551, 2130903552,
      2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559,
      2130903571, 2130903648, 2130903964, 2130904149, 2130904151, 2130904258, 2130904269,
      2130904271, 2130904429, 2130904431, 2130904432, 2130904439, 2130904440, 2130904443,
      2130904446};
  public static final int[] STYLEABLE_16 = {2130903785, 2130903786};
  public static final int[] STYLEABLE_17 = {2130903129, 2130904070, 2130904077};
  public static final int[] STYLEABLE_18 = {2130903292, 2130903506, 2130903561, 2130903562,
      2130903678, 2130904198, 2130904202};
  public static final int[] STYLEABLE_19 = {2130903154, 2130903155};
  public static final int[] STYLEABLE_20 = {16842766, 2130903129, 2130903130, 2130903171,
      2130903506, 2130903524, 2130903579, 2130903580, 2130903678, 2130903694, 2130903963,
      2130904113, 2130904141, 2130904169, 2130904180, 2130904198, 2130904496};
  /**
   * STYLEABLE_21 has one entry, 2130903154, which is also position 0 of STYLEABLE_19.
   */
  public static final int[] STYLEABLE_21 = {2130903154};
  public static final int[] STYLEABLE_22 = {2130903129, 2130903892, 2130903894, 2130903895,
      2130903896};
  public static final int[] STYLEABLE_23 = {2130903689, 2130903858};
  /**
   * Nine consecutive ids, so the entry at position k is 2130903626 + k, giving 2130903634 at
   * position 8.
   */
  public static final int[] STYLEABLE_24 = {2130903626, 2130903627, 2130903628, 2130903629,
      2130903630, 2130903631, 2130903632, 2130903633, 2130903634};
  public static final int[] STYLEABLE_25 = {16843017, 16843264, 2130903650};
  public static final int[] STYLEABLE_26 = {2130903892, 2130903894, 2130903895, 2130903896,
      2130904070, 2130904072, 2130904073, 2130904075, 2130904077};
  public static final int[] STYLEABLE_27 = {2130903714, 2130903721, 2130904477, 2130904479,
      2130904480};
  public static final int[] STYLEABLE_28 = {2130904279};
  public static final int[] STYLEABLE_29 = {2130904254};
  public static final int[] STYLEABLE_30 = {2130903975, 2130904114};
  public static final int[] STYLEABLE_31 = {2130903379, 2130903380, 2130903395, 2130903719,
      2130903723, 2130903977, 2130904195};
  public static final int[] STYLEABLE_32 = {2130903122, 2130903123, 2130903124, 2130903125,
      2130903129};
  public static final int[] STYLEABLE_33 = {2130903897, 2130903898, 2130903899, 2130903900,
      2130903901, 2130903902};
  public static final int[] STYLEABLE_34 = {16843296, 16843916, 2130903498, 2130904205,
      2130904206, 2130904207, 2130904208};
  /**
   * STYLEABLE_35 has 28 entries. 2130903423, the id missing from the run in STYLEABLE_65, sits
   * here at position 9. STYLEABLE_35_INDEX_25 reads 2130904260 and steps over the unnamed position
   * 24.
   */
  public static final int[] STYLEABLE_35 = {16842964, 16843014, 16843191, 16843192, 16843193,
      16843194, 16843237, 2130903129, 2130903130, 2130903423, 2130903506, 2130903695,
      2130903697, 2130903699, 2130903700, 2130903702, 2130903703, 2130904061, 2130904141,
      2130904159, 2130904160, 2130904161, 2130904162, 2130904169, 2130904180, 2130904260,
      2130904261, 2130904445};
  public static final int[] STYLEABLE_36 = {16842766, 16843027, 2130903204, 2130903726,
      2130904062, 2130904066, 2130904169, 2130904180};
  public static final int[] STYLEABLE_37 = {2130903847, 2130903848};
  public static final int[] STYLEABLE_38 = {16842766, 16843027, 2130903235, 2130903726,
      2130904166, 2130904169, 2130904180, 2130904211};
  /**
   * STYLEABLE_39 has 11 entries, and its last three, 2130904534 to 2130904536, are consecutive.
   */
  public static final int[] STYLEABLE_39 = {16843277, 2130903129, 2130903453, 2130903454,
      2130903455, 2130903456, 2130904049, 2130904125, 2130904534, 2130904535, 2130904536};
  public static final int[] STYLEABLE_40 = {16843191, 16843192, 16843193, 16843194, 2130903734,
      2130903748, 2130903749, 2130903756, 2130903757, 2130903762};
  public static final int[] STYLEABLE_41 = {16843237, 2130903212, 2130903237, 2130903239,
      2130903240, 2130903241, 2130903242, 2130904141, 2130904169, 2130904180, 2130904249,
      2130904260, 2130904261};
  public static final int[] STYLEABLE_42 = {16843015, 2130903196, 2130903198, 2130903200,
      2130903201, 2130903207, 2130903228, 2130903244, 2130903526, 2130903533, 2130904141,
      2130904498};
  public static final int[] STYLEABLE_43 = {2130904250, 2130904251};
  public static final int[] STYLEABLE_44 = {2130903472, 2130903474, 2130903475, 2130903477,
      2130903776};
  public static final int[] STYLEABLE_45 = {2130903207, 2130904141, 2130904498};
  public static final int[] STYLEABLE_46 = {2130904169, 2130904180};
  public static final int[] STYLEABLE_47 = {2130903450, 2130904259};
  public static final int[] STYLEABLE_48 = {2130904404, 2130904405, 2130904406, 2130904407,
      2130904466, 2130904467, 2130904468};
  public static final int[] STYLEABLE_49 = {16843958, 16844144, 16844159, 2130903646,
      2130903857};
  public static final int[] STYLEABLE_50 = {16842804, 16844159, 2130903857};
  public static final int[] STYLEABLE_51 = {2130903129, 2130903279, 2130903765};
  public static final int[] STYLEABLE_52 = {2130903889, 2130903891, 2130904043, 2130904169,
      2130904180, 2130904270, 2130904430};
  public static final int[] STYLEABLE_53 = {16843093, 16843097, 16843173, 2130903539,
      2130903540, 2130903541, 2130903542, 2130903543, 2130903546, 2130903560, 2130903893,
      2130904169};
  public static final int[] STYLEABLE_54 = {2130903079, 2130903129, 2130903506, 2130903690,
      2130903691, 2130903698, 2130903732, 2130903733, 2130903735, 2130903738, 2130903740,
      2130903741, 2130903745, 2130903746, 2130903747, 2130903759, 2130903760, 2130903761,
      2130903762, 2130903769, 2130903770, 2130903773, 2130903968, 2130903970};
  public static final int[] STYLEABLE_55 = {2130903291, 2130903404, 2130903538, 2130903545,
      2130903547, 2130903548, 2130903670, 2130903671, 2130903743, 2130903755, 2130903972,
      2130904070, 2130904075, 2130904077, 2130904152, 2130904169, 2130904180, 2130904267};
  public static final int[] STYLEABLE_56 = {16842931, 16842964, 16842973, 16843039, 2130903174,
      2130903474, 2130903475, 2130903496, 2130903506, 2130903520, 2130903670, 2130903733,
      2130903736, 2130903739, 2130903740, 2130903741, 2130903742, 2130903747, 2130903748,
      2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903758,
      2130903760, 2130903762, 2130903763, 2130903970, 2130904169, 2130904180, 2130904243,
      2130904263, 2130904264, 2130904265, 2130904266, 2130904456};
  public static final int[] STYLEABLE_57 = {2130904062};
  /**
   * Identical in contents to STYLEABLE_37, so the same positions select the same ids in both.
   */
  public static final int[] STYLEABLE_58 = {2130903847, 2130903848};
  public static final int[] STYLEABLE_59 = {2130903930};
  public static final int[] STYLEABLE_60 = {2130903978, 2130904499};
  public static final int[] STYLEABLE_61 = {2130903727};
  public static final int[] STYLEABLE_62 = {2130903163};
  public static final int[] STYLEABLE_63 = {16842804, 16843039, 16843087, 16843088, 2130903086,
      2130903129, 2130903458, 2130903461, 2130903506, 2130903521, 2130903649, 2130903679,
      2130903853, 2130903854, 2130904043, 2130904244, 2130904260, 2130904261, 2130904376,
      2130904428};
  public static final int[] STYLEABLE_64 = {16842804, 16842970, 16843039, 16843087, 16843088,
      16843296, 16843364, 2130903098, 2130903099, 2130903112, 2130903119, 2130903129,
      2130903281, 2130903369, 2130903378, 2130903460, 2130903479, 2130903654, 2130903670,
      2130903679, 2130903704, 2130903778, 2130904121, 2130904122, 2130904153, 2130904154,
      2130904155, 2130904268, 2130904278, 2130904497, 2130904508};
  /**
   * Ten ids from 2130903418 to 2130903428 with 2130903423 left out. Positions 0 to 4 hold
   * 2130903418 + k, and positions 5 to 9 hold 2130903419 + k.
   */
  public static final int[] STYLEABLE_65 = {2130903418, 2130903419, 2130903420, 2130903421,
      2130903422, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428};
  public static final int[] STYLEABLE_66 = {2130903405, 2130903406, 2130903407, 2130903408,
      2130903409, 2130903410, 2130903411, 2130904169, 2130904180, 2130904260, 2130904261};
  public static final int[] STYLEABLE_67 = {16843039, 16843040, 16843840, 2130903129,
      2130903156, 2130903417, 2130904169, 2130904180};
  public static final int[] STYLEABLE_68 = {16842766, 16842788, 16842948, 16843078, 16843486,
      16843487, 2130903229, 2130903413, 2130903668, 2130903669, 2130903768, 2130903771,
      2130903979, 2130904401, 2130904402, 2130904403, 2130904408, 2130904409, 2130904410,
      2130904414, 2130904415, 2130904416, 2130904417, 2130904418, 2130904422, 2130904423,
      2130904424, 2130904425, 2130904461, 2130904462, 2130904463, 2130904465, 2130904469,
      2130904470, 2130904471, 2130904472, 2130904473, 2130904474, 2130904475, 2130904476,
      2130904478, 2130904480};
  public static final int[] STYLEABLE_69 = {2130904214, 2130904215, 2130904216, 2130904217};
  public static final int[] STYLEABLE_70 = {16843039, 2130903077, 2130903101, 2130903126,
      2130903129, 2130903130, 2130903506, 2130903959, 2130904169, 2130904180};
  public static final int[] STYLEABLE_71 = {2130904523};
  public static final int[] STYLEABLE_72 = {2130904498};
  public static final int[] STYLEABLE_73 = {16842754, 16842994, 16843087};
  /**
   * STYLEABLE_74 has 27 entries. Positions 0 to 21 hold 2130904284 + k, ending at 2130904305. Then
   * 2130904306 and 2130904309 are skipped, so position 22 holds 2130904307 and position 26 holds
   * 2130904312.
   */
  public static final int[] STYLEABLE_74 = {2130904284, 2130904285, 2130904286, 2130904287,
      2130904288, 2130904289, 2130904290, 2130904291, 2130904292, 2130904293, 2130904294,
      2130904295, 2130904296, 2130904297, 2130904298, 2130904299, 2130904300, 2130904301,
      2130904302, 2130904303, 2130904304, 2130904305, 2130904307, 2130904308, 2130904310,
      2130904311, 2130904312};
  public static final int[] STYLEABLE_75 = {2130904384};
  /**
   * STYLEABLE_76 has 75 entries, 7 smaller ids followed by 68 larger ones. Its index constants
   * cover positions 0 to 62 and 65 to 74.
   */
  public static final int[] STYLEABLE_76 = {16842766, 16842906, 16843039, 16843071, 16843088,
      16843095, 16843098, 2130903179, 2130903180, 2130903181, 2130903182, 2130903183,
      2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903429,
      2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903437, 2130903438,
      2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518,
      2130903519, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532,
      2130903534, 2130903535, 2130903544, 2130903673, 2130903674, 2130903675, 2130903676,
      2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130904081, 2130904082,
      2130904083, 2130904084, 2130904085, 2130904095, 2130904096, 2130904097, 2130904109,
      2130904110, 2130904111, 2130904169, 2130904180, 2130904236, 2130904237, 2130904238,
      2130904239, 2130904240, 2130904241, 2130904242, 2130904275, 2130904276, 2130904277};
  /**
   * STYLEABLE_77 is {16842804, 2130903522, 2130903523}, and each position has a constant.
   */
  public static final int[] STYLEABLE_77 = {16842804, 2130903522, 2130903523};
  /**
   * STYLEABLE_78 has 9 entries. 16843071 and 16843072 sit at positions 4 and 5 here, while
   * 16843071 is at position 3 of STYLEABLE_76 and 16843072 is at position 0 of STYLEABLE_7.
   */
  public static final int[] STYLEABLE_78 = {16842804, 16842904, 16842965, 16842998, 16843071,
      16843072, 16843087, 2130903129, 2130904197};
}
