/*
 * Marks a command-byte constant with its message class (cls) and a description; TAProtoUtils.init
 * reads it at runtime.
 */
package com.calsavan.baselibs.proto.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 枚举常量的说明: cls 对应的协议类, desc 文字描述
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TEnumAnno {
	Class<?> cls() default Object.class;

	String desc() default "";
}
