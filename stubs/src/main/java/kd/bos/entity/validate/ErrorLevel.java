// Stand-in for the host platform's class: level of a validation message.
package kd.bos.entity.validate;

public enum ErrorLevel {
    FatalError
}
