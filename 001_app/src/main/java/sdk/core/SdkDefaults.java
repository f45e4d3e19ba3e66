/*
 * Declares one shared boxed Boolean default whose value is false.
 */
package sdk.core;

public abstract class SdkDefaults {
    public static final Boolean DEFAULT_VALUE = false;
}
