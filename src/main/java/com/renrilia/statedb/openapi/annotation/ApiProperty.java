package com.renrilia.statedb.openapi.annotation;

/**
 * API 属性定义
 */
public @interface ApiProperty {

    /**
     * 键名
     */
    String key() default "";

    /**
     * 值
     */
    String value() default "";
}
