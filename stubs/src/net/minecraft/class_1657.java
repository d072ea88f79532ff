// Stand-in for Minecraft 1.21.1 entity/player/PlayerEntity: a living entity with a game profile and an inventory.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    public final List<class_1799> inventory = new ArrayList<>();

    public class_1657(GameProfile profile) {
        super(profile.getId(), class_2561.method_43470(profile.getName()));
        this.profile = profile;
    }

    /** getGameProfile() */
    public GameProfile method_7334() { return profile; }

    /** giveItemStack(stack): into the empty main hand, else into the inventory */
    public boolean method_7270(class_1799 stack) {
        if (method_5998(class_1268.field_5808).method_7960()) method_6122(class_1268.field_5808, stack);
        else inventory.add(stack);
        return true;
    }
}
