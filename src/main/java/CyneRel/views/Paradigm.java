/*
 * Describes a paradigm by its name, version, numeric key, table keys and subscription flags, and
 * keeps the shared array remote_paradigms for lookup. The static finders scan that array linearly
 * and return the first match or null; they need the array to be non-null. The subscribed flag
 * follows the table keys: adding one sets it, and removing the last clears it. unsubscribeAll asks
 * ARIFView.backplane to unsubscribe each subscribed entry.
 */
package CyneRel.views;

public class Paradigm {

  public static Paradigm[] remote_paradigms;

   public boolean subscribed;
  public int key;
  public int[] table_keys;
  public String name;
  public String version;
  public boolean subscribable;

  Paradigm(String p_name) {
    this.name = p_name;
    table_keys = new int[0];
	subscribed = false;
	subscribable = false;

  }

  //========Statics==========
  public static Paradigm find_key(int key) {
    for (int i = 0; i < remote_paradigms.length; i++) {
      if (key == remote_paradigms[i].key) return remote_paradigms[i];

    }
    return null;

  }

  /**
   * Returns the paradigm that owns the given table key, checking each paradigm's keys in order.
   */
  public static Paradigm find_tablekey(int table_key) {
    for (int i = 0; i < remote_paradigms.length; i++)
      for (int j = 0; j < remote_paradigms[i].table_keys.length; j++) {
        if (table_key == remote_paradigms[i].table_keys[j])
          return remote_paradigms[i];

      }
    return null;

  }

  public static Paradigm find_paradigm(String name, String version) {
    for (int i = 0; i < remote_paradigms.length; i++) {
      // compareTo == 0 tests string equality; both the name and the version must match.
      if ((remote_paradigms[i].name.compareTo(name) == 0)
          && (remote_paradigms[i].version.compareTo(version) == 0))
        return remote_paradigms[i];

    }
    return null;

  }

  /**
   * Grows the array by one and appends: {4, 7} plus 9 gives {4, 7, 9}.
   */
  public void putTableKey(int table_key) {
    int[] temp = table_keys;
    table_keys = new int[temp.length + 1];
    for (int i = 0; i < temp.length; i++)
      table_keys[i] = temp[i];

    table_keys[temp.length] = table_key;
	subscribed = true;    // having any table keys means we are subscribed

  }

  /**
   * Expects table_key to appear exactly once. The new array is one shorter, and on the match j is
   * stepped back so later entries shift left: {4, 7, 9} minus 7 gives {4, 9}.
   */
  public void removeTableKey(int table_key) {
    int[] temp = table_keys;
    table_keys = new int[temp.length - 1];
    int i = 0, j = 0;
    while (i < temp.length) {
      if (table_key == temp[i])
        j--;
      else
        table_keys[j] = temp[i];

      i++;
      j++;
    }
	if(table_keys.length == 0) {
		subscribed = false;	// if we remove our last key, we must be unsubscribed
	}
  }

  //----------Static non Private Utility Methods

  public static void removeAll() {
    // Returns early if there is no array; otherwise nulls every slot and then the array itself.
    if(remote_paradigms == null)
    	return;
    int i;
    for (i=0;i < remote_paradigms.length; i++)
    	remote_paradigms[i] = null;
    remote_paradigms = null;
  }

  public static void unsubscribeAll() {
	int i;
	if(remote_paradigms == null)
		return;
	for(i=0;i<remote_paradigms.length;i++) {
		// Only paradigms flagged subscribed are passed to the backplane; the flags themselves are
		// left unchanged here.
		if(remote_paradigms[i].subscribed != false) {
			ARIFView.backplane.unsubscribeParadigm(remote_paradigms[i].name,remote_paradigms[i].version);
		}
	}
  }
}
