package com.renrilia.statedb.openapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作描述
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiOperation {
    /**
     * 操作名字
     */
    String name() default "";

    /**
     * 标签列表
     */
    String[] tags() default {};

    /**
     * 操作模块
     */
    String module() default "";

    /**
     * 操作描述
     */
    String description() default "";

    /**
     * 访问控制分组
     */
    String acGroup() default "";

    /**
     * 日志记录类型
     */
    String logType() default "BRIEF";

    /**
     * 访问所需要的权限
     */
    String privilege() default "";

    /**
     * 可见性
     */
    String visible() default "protected";

    /**
     * 操作属性
     */
    ApiProperty[] properties() default {};
}
