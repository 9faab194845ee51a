package unnamed;

/**
 * ScriptTable for Hebrew.
 */

public final class HebrewTable extends
        ScriptTable {
  /**
   * Package-private, so code outside this package reaches it through ScriptClassifier.hebrew.
   */
  HebrewTable() {
    super("Hebrew");
  }
}
