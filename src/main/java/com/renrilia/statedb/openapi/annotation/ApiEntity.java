package com.renrilia.statedb.openapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API 实体对象定义
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiEntity {
    /**
     * 实体名字
     */
    String name() default "";

    /**
     * 实体标题
     */
    String title() default "";

    /**
     * 实体版本
     */
    String version() default "1.0.0";

    /**
     * 实体描述
     */
    String description() default "-";

    /**
     * 实体绑定的表名字
     */
    String table() default "";

    /**
     * StateDB 名字
     */
    String db() default "default";

    /**
     * 内置操作定义
     */
    ApiOperation[] operations() default {};
}
