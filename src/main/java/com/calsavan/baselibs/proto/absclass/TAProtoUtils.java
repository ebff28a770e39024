/*
 * Encodes and decodes objects to a big-endian byte stream by reflection. init scans the send and
 * receive constant classes for command bytes and loads the field order file. obj2byte and byte2obj
 * then both ask fields for the same ordered field list, so data written by one side decodes on the
 * other only when both use the same order file. Lookups between a command byte and its message
 * class use the maps that init built most recently.
 */
package com.calsavan.baselibs.proto.absclass;

import com.calsavan.baselibs.proto.anno.TEnumAnno;
import com.calsavan.baselibs.proto.anno.TProAnno;
import com.calsavan.baselibs.proto.interfaces.TIProtocolEnum;
import com.calsavan.baselibs.proto.utils.TFixedStr;
import com.calsavan.baselibs.tools.TTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 二进制协议的编解码.
 * <p>
 * 格式(大端): 对象的协议字段依次写出, 顺序由字段顺序文件给出, 每行 "类名=字段1,字段2,..."(类名为
 * getSimpleName). 协议字段是类及其父类中非 static、未标 TProAnno(isField=false) 的字段, 每个都须在
 * 顺序文件中. 按 Java 类型编码: byte 1 字节, int 4, String 为 2 字节长度 + UTF-8, TFixedStr 为其定长字节.
 * <p>
 * 命令字: 协议枚举类的发送与接收常量类中, 标 TEnumAnno(cls=协议类) 的 byte 常量.
 */
public abstract class TAProtoUtils {

	public interface IInitProtoInfo {
		Object setInitObj();

		Class<? extends TIProtocolEnum> getProtoEnumType();

		InputStream getOrderFileStream();
	}

	/**
	 * init replaces these as whole objects rather than editing them, so a reader on another thread
	 * sees either the old complete map or the new one.
	 */
	private volatile Map<Byte, Class<?>> id2Cls = new HashMap<Byte, Class<?>>();
	private volatile Map<Class<?>, Byte> cls2Id = new HashMap<Class<?>, Byte>();
	private volatile Properties order = new Properties();

	/** 读命令字定义与字段顺序文件, 替换原有的 */
	public void init(IInitProtoInfo info) {
		// The tables are built into locals and assigned only at the end; if a step throws,
		// whatever was collected before the failure still replaces the old tables.
		Map<Byte, Class<?>> ids = new HashMap<Byte, Class<?>>();
		Map<Class<?>, Byte> clss = new HashMap<Class<?>, Byte>();
		Properties o = new Properties();
		try {
			// The enum type needs a public no-argument constructor, and the instance is used only
			// to get the two constant classes.
			TIProtocolEnum e = info.getProtoEnumType().newInstance();
			for (Class<?> c : new Class<?>[] { e.getSendCls(), e.getRecvCls() }) {
				for (Field f : c.getDeclaredFields()) {
					TEnumAnno a = f.getAnnotation(TEnumAnno.class);
					// Only static fields whose annotation names a class count, because the default
					// Object.class marks a constant with no message. When two constants share a
					// byte, or one class has two bytes, the later field wins in that map.
					if (null != a && Modifier.isStatic(f.getModifiers()) && a.cls() != Object.class) {
						ids.put(f.getByte(null), a.cls());
						clss.put(a.cls(), f.getByte(null));
					}
				}
			}
			InputStream in = info.getOrderFileStream();
			o.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			TTools.javaErr(e);
		}
		id2Cls = ids;
		cls2Id = clss;
		order = o;
	}

	/** 命令字对应的协议类, 没有则 null */
	public Class<?> getMsgInfoById(byte id) {
		return id2Cls.get(id);
	}

	/** 协议类的命令字, 没有则 null */
	public Byte getIdByMsg(Class<?> cls) {
		return cls2Id.get(cls);
	}

	/** 按字段顺序写出 obj 的协议字段 */
	public void obj2byte(Object obj, DataOutputStream out) throws Exception {
		for (Field f : fields(obj.getClass())) {
			Class<?> t = f.getType();
			if (t == byte.class) {
				out.writeByte(f.getByte(obj));
			} else if (t == int.class) {
				out.writeInt(f.getInt(obj));
			} else if (t == String.class) {
				String s = (String) f.get(obj);
				// A null string is written as length 0, so it decodes as the empty string and
				// never as null.
				byte[] b = (null == s ? "" : s).getBytes("UTF-8");
				out.writeShort(b.length);
				out.write(b);
			} else if (t == TFixedStr.class) {
				out.write(((TFixedStr) f.get(obj)).toBytes());
			} else {
				throw new IllegalArgumentException("不支持的字段类型: " + f);
			}
		}
	}

	/** 按字段顺序读入 obj 的协议字段 */
	public void byte2obj(Object obj, DataInputStream in) throws Exception {
		for (Field f : fields(obj.getClass())) {
			Class<?> t = f.getType();
			if (t == byte.class) {
				f.setByte(obj, in.readByte());
			} else if (t == int.class) {
				f.setInt(obj, in.readInt());
			} else if (t == String.class) {
				// The length prefix is read unsigned, which allows 0 to 65535 bytes.
				byte[] b = new byte[in.readUnsignedShort()];
				in.readFully(b);
				f.set(obj, new String(b, "UTF-8"));
			} else if (t == TFixedStr.class) {
				// The TFixedStr instance must already be set in obj; its length decides how many
				// bytes are read, and it is filled in place.
				TFixedStr s = (TFixedStr) f.get(obj);
				byte[] b = new byte[s.getLen()];
				in.readFully(b);
				s.fromBytes(b);
			} else {
				throw new IllegalArgumentException("不支持的字段类型: " + f);
			}
		}
	}

	/** 类的协议字段, 按顺序文件排好 */
	private List<Field> fields(Class<?> cls) {
		// Example: the line Foo=id,name makes id slot 0 and name slot 1, whatever order the fields
		// are declared in. A class with no line gets no slots, so any encodable field it has
		// throws below.
		String line = order.getProperty(cls.getSimpleName());
		List<String> names = new ArrayList<String>();
		if (null != line) {
			for (String n : line.split(",")) {
				if (n.trim().length() > 0) {
					names.add(n.trim());
				}
			}
		}
		Field[] res = new Field[names.size()];
		// Walks up through the superclasses so inherited fields are encoded too, and stops at
		// Object.
		for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				TProAnno a = f.getAnnotation(TProAnno.class);
				// Synthetic fields, such as the outer-instance reference of an inner class, are
				// skipped along with static fields and fields that opt out.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || (null != a && !a.isField())) {
					continue;
				}
				// indexOf takes the first match, so a name listed twice keeps only its first slot.
				int i = names.indexOf(f.getName());
				if (i < 0) {
					throw new IllegalStateException("字段不在顺序文件中: " + cls.getSimpleName() + "." + f.getName());
				}
				f.setAccessible(true);
				res[i] = f;
			}
		}
		// Names in the file that match no field leave empty slots, which are dropped here, so
		// extra names do no harm.
		List<Field> list = new ArrayList<Field>();
		for (Field f : res) {
			if (null != f) {
				list.add(f);
			}
		}
		return list;
	}
}
