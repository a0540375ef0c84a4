package device;

import java.io.Serializable;

/**
 * Each descriptor pairs a type code with a field id, in the same order as the *_FIELD_DESC
 * constants. Several pairs repeat under different names, for example STRUCT_ONE and STRUCT_ONE_B.
 */
public final class FieldDescriptors implements Serializable {

	public static final xd.c_2 STRUCT_ONE = new xd.c_2((byte)12, (short) 1);
	public static final xd.c_2 BOOL_ONE = new xd.c_2((byte)2, (short) 1);
	public static final xd.c_2 STRUCT_ZERO = new xd.c_2((byte)12, (short) 0);
	public static final xd.c_2 STRING_ONE = new xd.c_2((byte)11, (short) 1);
	public static final xd.c_2 STRUCT_ONE_B = new xd.c_2((byte)12, (short) 1);
	public static final xd.c_2 LIST_ZERO = new xd.c_2((byte)15, (short) 0);
	public static final xd.c_2 STRUCT_ZERO_B = new xd.c_2((byte)12, (short) 0);
	public static final xd.c_2 LIST_ZERO_B = new xd.c_2((byte)15, (short) 0);
	public static final xd.c_2 LIST_ZERO_C = new xd.c_2((byte)15, (short) 0);
	public static final xd.c_2 STRING_ONE_B = new xd.c_2((byte)11, (short) 1);
	public static final xd.c_2 STRING_TWO = new xd.c_2((byte)11, (short) 2);
	public static final xd.c_2 BOOL_THREE = new xd.c_2((byte)2, (short) 3);
	public static final xd.c_2 BOOL_FOUR = new xd.c_2((byte)2, (short) 4);
	public static final xd.c_2 STRING_FIVE = new xd.c_2((byte)11, (short) 5);
}
