package unnamed;

/**
 * ScriptTable for Arabic.
 */

public final class ArabicTable extends
        ScriptTable {

  /**
   * Package-private, so code outside this package reaches it through ScriptClassifier.arabic.
   */
  ArabicTable() {
    super("Arabic");
  }
}
