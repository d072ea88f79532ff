// Stand-in for Cobblemon 1.6's FloatingState: the animation state of a model drawn in a GUI.
package com.cobblemon.mod.common.client.render.models.blockbench

class FloatingState
