/*
 * Field annotation that TAProtoUtils reads at runtime; because isField defaults to true, an
 * unannotated field is encoded.
 */
package com.calsavan.baselibs.proto.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 协议字段说明: isField=false 的字段不参与编解码
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TProAnno {
	boolean isField() default true;
}
