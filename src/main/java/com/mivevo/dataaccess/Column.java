package com.mivevo.dataaccess;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表字段配置
 * 
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
		   /**
		      * 1 Select
		      * 2 Insert
		      * 4 Update
		      * 8 Delete
		      * 16 Replace
		      * 32 all
		      * * @return
		    */
		   int ignore() default 0;

			/**
			 * 设置字段对应表中的字段名
			 * 
			 * @return
			 */
			String name() default "";
}
