// Stand-in for Cobblemon 1.6's ClientBattleChallenge: a challenge the client has received.
package com.cobblemon.mod.common.client.battle

import java.util.UUID

class ClientBattleChallenge(val challengeId: UUID, val challengerName: String)
