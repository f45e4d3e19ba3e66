package gameservice;

import api.Api;

import common.EqualityUtils;

/**
 * Options holder whose fields always take their default values.
 */
public final class AuthOptions implements Api.Options {

    /**
     * Default options.
     */
    public static final AuthOptions DEFAULT = new AuthOptions(false, false, null, false, null, null, false, null, null);

    /**
     * Private constructor. The arguments are ignored; every field takes its default.
     */
    private AuthOptions(boolean firstFlag, boolean secondFlag, String firstText, boolean thirdFlag, String secondText, String thirdText, boolean fourthFlag, Long firstValue, Long secondValue) {
        // The constructor is private and only DEFAULT calls it, so DEFAULT is the only instance
        // and every field holds its default.
        this.firstFlag = false;
        this.secondFlag = false;
        this.firstText = null;
        this.thirdFlag = false;
        this.fourthFlag = false;
        this.secondText = null;
        this.thirdText = null;
        this.firstValue = null;
        this.secondValue = null;
    }

    /**
     * Override equals.
     *
     * @param target {@link java.lang.Object}
     * @return boolean
     */
    @Override
    public final boolean equals(Object target) {
        // Same reference is equal without further checks.
        if(target == this){
            return true;
        }
        else{
            // A null target also fails instanceof, so it is never equal.
            if(target instanceof AuthOptions == false){
                return false;
            }
            else{
                final AuthOptions authTarget = (AuthOptions)target;
                final boolean targetFirstFlag = authTarget.firstFlag;
                // The result is built only from constant nulls, so it is the same for any two
                // AuthOptions whatever their fields hold.
                return EqualityUtils.equal(null, null) && EqualityUtils.equal(null, null) && EqualityUtils.equal(null, null) && EqualityUtils.equal(null, null) && EqualityUtils.equal(null, null);
            }
        }
    }

    /**
     * Override hashCode.
     *
     * @return int
     */
    @Override
    public final int hashCode() {
        // Nine fixed values, one per field in constructor assignment order; every instance hashes
        // the same, matching equals ignoring the fields.
        final Object[] hashCodes = new Object[9];
        final Boolean off = Boolean.FALSE;
        hashCodes[0] = off;
        hashCodes[1] = off;
        hashCodes[2] = null;
        hashCodes[3] = off;
        hashCodes[4] = off;
        hashCodes[5] = null;
        hashCodes[6] = null;
        hashCodes[7] = null;
        hashCodes[8] = null;
        return EqualityUtils.hashOf(hashCodes);
    }

    /**
     * boolean field.
     */
    private final boolean firstFlag;

    /**
     * boolean field.
     */
    private final boolean secondFlag;

    /**
     * String field.
     */
    private final String firstText;

    /**
     * boolean field.
     */
    private final boolean thirdFlag;

    /**
     * boolean field.
     */
    private final boolean fourthFlag;

    /**
     * String field.
     */
    private final String secondText;

    /**
     * String field.
     */
    private final String thirdText;

    /**
     * Long field.
     */
    private final Long firstValue;

    /**
     * Long field.
     */
    private final Long secondValue;
}
