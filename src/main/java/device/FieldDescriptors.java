/*
 * Holds Thrift field headers, each pairing a wire type code with a field id: 12 is a struct, 2 a
 * bool, 11 a string and 15 a list. The names are empty, and every reader shown matches fields by
 * id and type alone. Id 0 carries a reply's result, as in the STRUCT_ZERO header that
 * RpcDispatcher writes before each non-null return value.
 */
package device;

import org.apache.thrift.protocol.TField;

import java.io.Serializable;

public final class FieldDescriptors implements Serializable {

	public static final TField STRUCT_ONE = new TField("", (byte)12, (short) 1);
	public static final TField BOOL_ONE = new TField("", (byte)2, (short) 1);
	public static final TField STRUCT_ZERO = new TField("", (byte)12, (short) 0);
	public static final TField STRING_ONE = new TField("", (byte)11, (short) 1);
	/**
	 * Same type and id as STRUCT_ONE, so both produce the same header; likewise each _B or _C
	 * constant matches its base constant.
	 */
	public static final TField STRUCT_ONE_B = new TField("", (byte)12, (short) 1);
	public static final TField LIST_ZERO = new TField("", (byte)15, (short) 0);
	public static final TField STRUCT_ZERO_B = new TField("", (byte)12, (short) 0);
	public static final TField LIST_ZERO_B = new TField("", (byte)15, (short) 0);
	public static final TField LIST_ZERO_C = new TField("", (byte)15, (short) 0);
	public static final TField STRING_ONE_B = new TField("", (byte)11, (short) 1);
	public static final TField STRING_TWO = new TField("", (byte)11, (short) 2);
	public static final TField BOOL_THREE = new TField("", (byte)2, (short) 3);
	public static final TField BOOL_FOUR = new TField("", (byte)2, (short) 4);
	public static final TField STRING_FIVE = new TField("", (byte)11, (short) 5);
	public static final TField STRING_ZERO = new TField("", (byte)11, (short) 0);
}
