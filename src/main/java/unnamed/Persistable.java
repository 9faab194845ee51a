package unnamed;

public interface Persistable
{
  byte [] getBytes2();
  
  void setBytes(byte bytes []);

}
