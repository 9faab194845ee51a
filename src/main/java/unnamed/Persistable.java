/*
 * An object that can write its state as bytes and rebuild it from them.
 */
package unnamed;

public interface Persistable
{
  byte [] getBytes();
  
  void setBytes(byte bytes []);

}
