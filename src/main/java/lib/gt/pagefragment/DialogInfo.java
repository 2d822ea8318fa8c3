/*
 * Declares an empty class that has only a no-argument constructor.
 */
package lib.gt.pagefragment;

/**
 * the DialogInfo.
 */
public class DialogInfo {
	public DialogInfo() {
		super();
	}
}
