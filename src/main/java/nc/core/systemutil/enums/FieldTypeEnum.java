/*
 * Field types a system setting's value can have; NUMERIC is the only one.
 */
package nc.core.systemutil.enums;

public enum FieldTypeEnum {
    NUMERIC
}
