package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the LiteOrm annotation (not served): marks the key column of a model.
 * AUTO_INCREMENT lets SQLite number the row and writes the number back into the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        BY_MYSELF, AUTO_INCREMENT
    }
}
