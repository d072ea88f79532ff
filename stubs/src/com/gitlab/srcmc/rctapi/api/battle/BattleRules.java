// Stand-in for the RCT API's BattleRules.
package com.gitlab.srcmc.rctapi.api.battle;

public record BattleRules(boolean adjustPlayerLevels, boolean adjustNPCLevels, boolean healPlayers, int maxItemUses) {
    public static class Builder {
        private boolean adjustPlayerLevels, adjustNPCLevels, healPlayers = true;
        private int maxItemUses = -1;

        public Builder withAdjustPlayerLevels(boolean v) { adjustPlayerLevels = v; return this; }

        public Builder withAdjustNPCLevels(boolean v) { adjustNPCLevels = v; return this; }

        public Builder withHealPlayers(boolean v) { healPlayers = v; return this; }

        public Builder withMaxItemUses(int v) { maxItemUses = v; return this; }

        public BattleRules build() { return new BattleRules(adjustPlayerLevels, adjustNPCLevels, healPlayers, maxItemUses); }
    }
}
