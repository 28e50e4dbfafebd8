/*
 * Holds pitch and yaw in radians. setAngles and the two-argument constructor take degrees, clamp
 * pitch to ±90 and wrap yaw into -180..180 before converting. setAnglesDirect, and the
 * three-argument constructor with direct true, store the values as given.
 */
package unnamed;

public class Rotation extends Spatial
{
  public float pitch;
  public float yaw;

  public Rotation( float pitch, float yaw )
  {
    this.pitch = 0.0F;
    this.yaw = 0.0F;
    setAngles( pitch, yaw );
  }

  public Rotation( float pitch, float yaw, boolean direct )
  {
    this.pitch = 0.0F;
    this.yaw = 0.0F;
    if ( direct )
    {
      setAnglesDirect( pitch, yaw );
      return;
    } else
    {
      setAngles( pitch, yaw );
      return;
    }
  }

  public Rotation( Rotation rotation )
  {
    pitch = 0.0F;
    yaw = 0.0F;
    copyFrom( rotation );
  }

  public Rotation()
  {
    pitch = 0.0F;
    yaw = 0.0F;
    setAnglesDirect( 0.0F, 0.0F );
  }

  public float getPitchDegrees()
  {
    // 57.295776 converts radians to degrees.
    return pitch * 57.295776F;
  }

  public float getYawDegrees()
  {
    return yaw * 57.295776F;
  }

  public void setAngles( float pitchDegrees, float yawDegrees )
  {
    pitch = clampPitch( pitchDegrees ) * 0.017453292F;
    yaw = wrapYaw( yawDegrees ) * 0.017453292F;
  }

  public void setAnglesDirect( float pitch, float yaw )
  {
    this.pitch = pitch;
    this.yaw = yaw;
  }

  public void copyFrom( Rotation rotation )
  {
    pitch = rotation.pitch;
    yaw = rotation.yaw;
  }

  public static final float clampPitch( float pitch )
  {
    if ( pitch > 90F )
      pitch = 90F;
    if ( pitch < -90F )
      pitch = -90F;
    return pitch;
  }

  public static final float wrapYaw( float yaw )
  {
    // Only values outside -180..180 change. Example: 190 gives 370 % 360 = 10, then -180 + 10 =
    // -170; -190 gives -10, then 180 - 10 = 170.
    if ( yaw < -180F || yaw > 180F )
    {
      yaw += 180F;
      float wrapped = yaw % 360F;
      if ( wrapped < 0.0F )
        wrapped = 180F + wrapped;
      else
        wrapped = -180F + wrapped;
      yaw = wrapped;
    }
    return yaw;
  }

  public Rotation copy()
  {
    Rotation rotation = new Rotation();
    // Unlike copyFrom, copy also carries origin.
    rotation.origin = origin;
    rotation.pitch = pitch;
    rotation.yaw = yaw;
    return rotation;
  }

  public String toString()
  {
    return new StringBuffer().append( "node: " ).append( pitch * 57.295776F ).append( "/" ).append( yaw * 57.295776F ).toString();
  }
}
