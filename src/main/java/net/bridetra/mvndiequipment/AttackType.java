package net.bridetra.mvndiequipment;

/**List of attack types.
 * 
 */
public enum AttackType {

	/**Declare a regular attack.
	 */
    REGULAR,
    
    /**Declare a strike attack.
     */
    STRIKE,
    
    /**Declare a slash attack.
     */
    SLASH,
    
    /**Declare a thrust attack.
     */
    THRUST;

}
