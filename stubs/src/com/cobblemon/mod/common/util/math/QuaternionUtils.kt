// Stand-in for Cobblemon 1.6's quaternion helpers, on JOML.
package com.cobblemon.mod.common.util.math

import org.joml.Quaternionf
import org.joml.Vector3f

fun fromEulerXYZDegrees(quaternion: Quaternionf, angles: Vector3f): Quaternionf =
    quaternion.rotationXYZ(Math.toRadians(angles.x.toDouble()).toFloat(), Math.toRadians(angles.y.toDouble()).toFloat(),
        Math.toRadians(angles.z.toDouble()).toFloat())
