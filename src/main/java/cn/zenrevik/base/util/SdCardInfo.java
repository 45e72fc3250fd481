/*
 * Holds a storage volume's mount point, label and mounted flag; only the mount point has a getter,
 * and toString prints all three.
 */
package cn.zenrevik.base.util;

public class SdCardInfo
{
  private String mountPoint;
  private String label;
  private boolean mounted;

  public String getMountPoint()
  {
    return this.mountPoint;
  }

  public void setLabel(String value) {
    this.label = value;
  }

  public void setMountPoint(String value) {
    this.mountPoint = value;
  }

  public void setMounted(boolean mounted) {
    this.mounted = mounted;
  }

  @Override
  public String toString()
  {
    return "SDCardInfo [label=" + this.label + ", mountPoint=" + this.mountPoint + ", mounted=" + this.mounted + "]";
  }
}
