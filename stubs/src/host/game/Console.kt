// The stand-in host's console: the part of Fabric Loader, the Minecraft server and the players' clients that
// the mod needs, and nothing more. It reads the mod's own fabric.mod.json, creates and calls its entrypoints,
// fires the registration events, starts a server with the players Alice (op 4) and Bob (op 0), one NPC
// trainer (RCT instance "tbcs") and one non-living entity, then plays one line of standard input at a time,
// each one thing a player or the server does (see the README). Whatever a player receives is printed.
package host.game

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.StandInData
import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.api.pokemon.Natures
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.scheduling.ServerTaskTracker
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.ShowdownActionRequest
import com.cobblemon.mod.common.battles.ShowdownMoveset
import com.cobblemon.mod.common.client.battle.ClientBattleChallenge
import com.cobblemon.mod.common.client.gui.interact.battleRequest.BattleConfigureGUI
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import com.gitlab.srcmc.rctapi.api.RCTApi
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC
import com.google.gson.JsonParser
import com.mojang.authlib.GameProfile
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.exceptions.CommandSyntaxException
import java.io.File
import java.io.InputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_342
import net.minecraft.class_3966
import net.minecraft.class_4185
import net.minecraft.class_7157
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

object Console {
    /** Arguments: --no-rct (the RCT API is not loaded), --run-dir DIR (default "run"; config/ lives there). */
    @JvmStatic
    fun run(args: Array<String>, input: InputStream, out: PrintStream) {
        val runDir = args.indexOf("--run-dir").let { if (it >= 0) Path.of(args[it + 1]) else Path.of("run") }
        val game = Game(out, "--no-rct" !in args, runDir)
        game.start()
        input.bufferedReader(Charsets.UTF_8).lineSequence().forEach { game.handle(it) }
        out.flush()
    }
}

private class Person(val name: String, val uuid: UUID, val opLevel: Int, var x: Double) {
    val client = class_310()
    var online = true
    var mouseX = 0
    var mouseY = 0
    var yaw = 180f
    var pitch = 0f
    var y = 64.0
    var z = 0.0
    val player: class_3222 get() = client.player
}

private class Game(private val out: PrintStream, private val withRct: Boolean, private val runDir: Path) {
    private val savedData = HashMap<String, class_2487>()
    private val people = linkedMapOf(
        "Alice" to Person("Alice", UUID.fromString("00000000-0000-4000-8000-00000000a11c"), 4, 0.0),
        "Bob" to Person("Bob", UUID.fromString("00000000-0000-4000-8000-00000000b0b0"), 0, 2.0),
    )
    private lateinit var server: MinecraftServer
    private lateinit var serverCommands: CommandDispatcher<class_2168>
    private val clientCommands = CommandDispatcher<FabricClientCommandSource>()
    private var firstStart = true

    private fun say(who: String, what: String) = out.println("$who $what")

    fun start() {
        val config = runDir.resolve("config").toAbsolutePath()
        Files.createDirectories(config)
        // The mod set is fixed here, and --no-rct only drops rctapi from it; Fabric Loader instead
        // builds the set from the mods it discovers.
        val mods = mutableSetOf("minecraft", "fabricloader", "fabric-api", "fabric-language-kotlin", "cobblemon",
            "fabric-permissions-api-v0", "duelrules")
        if (withRct) mods += "rctapi"
        FabricLoader.Holder.set(mods, config)
        StandInData.species // Cobblemon registers its content as the game starts
        val loader = javaClass.classLoader
        val mod = loader.getResourceAsStream("fabric.mod.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        val entrypoints = mod.getAsJsonObject("entrypoints")
        // Each entry is read as a plain class name and built through its no-argument constructor;
        // Fabric Loader also accepts entries written as objects with an adapter, and Class::member
        // references, which this does not handle.
        fun create(kind: String) = entrypoints.getAsJsonArray(kind)?.map {
            Class.forName(it.asString, true, loader).getDeclaredConstructor().newInstance()
        } ?: emptyList()
        // Only main and client entrypoints are created, as on a Fabric client, so server
        // entrypoints in the mod file are never run.
        create("main").forEach { (it as ModInitializer).onInitialize() }
        create("client").forEach { (it as ClientModInitializer).onInitializeClient() }
        // Client commands are registered once, into one dispatcher that every player shares for
        // the whole run; Fabric API fires this event on each join to a world, into a fresh
        // dispatcher for that client.
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, object : class_7157 {})
        ClientPlayNetworking.onReceive = java.util.function.BiConsumer { client, payload ->
            say(people.values.first { it.client === client }.name, "recv ${payload.method_56479().id()} $payload")
        }
        BattleRegistry.onStarted += { printBattle(it) }
        say("host", "mods: ${mods.sorted().joinToString(" ")}")
        startServer()
    }

    private fun startServer() {
        server = MinecraftServer(savedData)
        serverCommands = CommandDispatcher()
        CommandRegistrationCallback.EVENT.invoker().register(serverCommands, object : class_7157 {}, class_2170.class_5364.field_25419)
        val world = server.method_30002()
        val trainer = class_1309(TRAINER_ID, class_2561.method_43470("Trainer"))
        trainer.method_5808(0.0, 64.0, 4.0, 180f, 0f)
        world.method_8649(trainer)
        val minecart = class_1297(MINECART_ID, class_2561.method_43470("Minecart"))
        minecart.method_5808(-3.0, 64.0, 0.0, 0f, 0f)
        world.method_8649(minecart)
        if (withRct) {
            // The trainer mod registers its NPC trainer at every start, and binds it when it first spawns it.
            val npc = TrainerNPC("Trainer", listOf(mon("squirtle", 30), mon("garchomp", 45)))
            RCTApi.initInstance("tbcs").trainerRegistry.registerNPC("tbcs:trainer", npc)
            if (firstStart) npc.setEntity(trainer)
        }
        if (firstStart) {
            givePartyOf("Alice", mon("pikachu", 50, "thunderbolt", "voltswitch"), mon("charizard", 60, "flamethrower", "airslash"),
                mon("gengar", 55, "shadowball", "sludgebomb"))
            givePartyOf("Bob", mon("garchomp", 70, "earthquake", "dracometeor"), mon("greattusk", 60, "closecombat", "earthquake"),
                mon("dragapult", 50, "dracometeor", "shadowball"))
        }
        world.entities().toList().forEach { ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(it, world) }
        firstStart = false
        say("server", "started: Trainer $TRAINER_ID (living, RCT ${if (withRct) "tbcs:trainer" else "absent"}) at 0 64 4, " +
            "Minecart $MINECART_ID (not living) at -3 64 0")
        people.values.filter { it.online }.forEach { join(it) }
    }

    private fun givePartyOf(name: String, vararg mons: Pokemon) {
        val party = Cobblemon.storage.getParty(people.getValue(name).uuid)
        mons.forEach { party.add(it) }
    }

    private fun mon(species: String, level: Int, vararg moves: String): Pokemon {
        val sp = PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", species))!!
        val pokemon = Pokemon(sp, sp.standardForm, level, Ability(Abilities.get(DEFAULT_ABILITY[species] ?: "pressure")!!),
            Natures.getNature(class_2960.method_60655("cobblemon", "hardy"))!!)
        moves.forEach { pokemon.moveSet.add(Move(Moves.getByName(it)!!)) }
        return pokemon
    }

    private fun join(p: Person) {
        val player = class_3222(server, GameProfile(p.uuid, p.name), p.opLevel) { say(p.name, "chat: ${it.string}") }
        player.method_5808(p.x, p.y, p.z, p.yaw, p.pitch)
        server.method_3760().method_14571().add(player)
        server.method_30002().method_8649(player)
        p.client.player = player
        p.online = true
        ClientPlayNetworking.connect(p.client)
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(player, server.method_30002())
        say(p.name, "joined")
    }

    private fun leave(p: Person) {
        server.method_3760().method_14571().remove(p.player)
        server.method_30002().remove(p.player)
        p.client.method_1507(null)
        p.online = false
        say(p.name, "left")
    }

    fun handle(raw: String) {
        val line = raw.trim()
        if (line.isEmpty() || line.startsWith("#")) return
        out.println("> $line")
        try {
            dispatch(line)
        } catch (e: Exception) {
            out.println("! ${e.javaClass.simpleName}: ${e.message}")
            e.printStackTrace()
        }
    }

    private fun dispatch(line: String) {
        val head = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        val person = people[head]
        when {
            head == "tick" -> repeat(rest.toIntOrNull() ?: 1) { tick() }
            head == "restart" -> restart()
            head == "maxlevel" -> say("cobblemon", "max level ${Cobblemon.config.maxPokemonLevel}")
            head == "console" -> {
                val source = class_2168(server, null, 4) { say("console", it.string) }
                runCommand("console", rest.removePrefix("/")) { serverCommands.execute(it, source) }
                ClientPlayNetworking.flush()
            }
            person == null -> say("host", "unknown line: $line")
            rest == "join" -> if (!person.online) join(person)
            !person.online -> say(person.name, "is offline")
            else -> {
                class_310.serve(person.client)
                act(person, rest)
                ClientPlayNetworking.flush()
                clientTick(person)
            }
        }
    }

    private fun act(p: Person, action: String) {
        val verb = action.substringBefore(' ')
        val args = action.substringAfter(' ', "").trim()
        val nums = args.split(' ').mapNotNull { it.toDoubleOrNull() }
        val screen = p.client.field_1755
        when {
            action.startsWith("/") -> command(p, action.substring(1))
            verb == "screen" -> printScreen(p)
            verb == "leave" -> leave(p)
            verb == "party" -> party(p, args)
            verb == "givemon" -> giveMon(p, args)
            verb == "look" -> look(p, args)
            verb == "move" -> { p.x = nums[0]; p.y = nums[1]; p.z = nums[2]; p.player.method_5808(p.x, p.y, p.z, p.yaw, p.pitch) }
            verb == "use" -> use(p, entity(args))
            verb == "hold" -> p.player.method_6122(class_1268.field_5808,
                if (args == "empty") class_1799.field_8037 else class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(args))))
            verb == "handover" -> handOver(p, people.getValue(args))
            verb == "challenge" -> challenge(p, args)
            verb == "request" -> request(p)
            verb == "endbattle" -> BattleRegistry.getBattleByParticipatingPlayer(p.player)?.end() ?: say(p.name, "is in no battle")
            screen == null -> say(p.name, "has no screen open")
            verb == "click" && nums.size == 2 && args.split(' ').size == 2 -> click(p, nums[0], nums[1])
            verb == "click" -> clickLabel(p, args)
            verb == "hover" -> { p.mouseX = nums[0].toInt(); p.mouseY = nums[1].toInt() }
            verb == "scroll" -> screen.method_25401(nums[0], nums[1], 0.0, nums[2])
            verb == "drag" -> {
                screen.method_25402(nums[0], nums[1], 0)
                screen.method_25403(nums[2], nums[3], 0, nums[2] - nums[0], nums[3] - nums[1])
                screen.method_25406(nums[2], nums[3], 0)
            }
            verb == "type" -> type(screen, args.substringBefore(' ').toInt(), args.substringAfter(' ', ""))
            verb == "esc" -> screen.method_25404(256, 0, 0)
            verb == "png" -> File(args).also { render(p).writePng(it, p.client.width, p.client.height); say(p.name, "wrote $it") }
            else -> say("host", "unknown action: $action")
        }
    }

    private fun runCommand(who: String, cmd: String, run: (String) -> Unit) {
        try {
            run(cmd)
        } catch (e: CommandSyntaxException) {
            say(who, "error: ${e.rawMessage.string}")
        }
    }

    /** A command is tried as a client command first, as Fabric does, and else sent to the server. */
    private fun command(p: Person, cmd: String) {
        val clientSource = object : FabricClientCommandSource {
            override fun sendFeedback(message: class_2561) = say(p.name, "chat: ${message.string}")
            override fun sendError(message: class_2561) = say(p.name, "error: ${message.string}")
            override fun getClient(): class_310 = p.client
        }
        runCommand(p.name, cmd) {
            if (clientCommands.knows(it, clientSource)) clientCommands.execute(it, clientSource)
            else serverCommands.execute(it, class_2168(server, p.player, p.opLevel) { m -> say("console", m.string) })
        }
    }

    private fun render(p: Person): class_332 = class_332().also { p.client.field_1755.method_25394(it, p.mouseX, p.mouseY, 0f) }

    private fun printScreen(p: Person) {
        val screen = p.client.field_1755 ?: return say(p.name, "screen: none")
        val ctx = render(p)
        say(p.name, "screen: ${screen.javaClass.simpleName} \"${screen.method_25440().string}\"")
        ctx.ops.filter { it.kind == "text" || it.kind == "model" }.forEach { out.println("  ${it.kind} ${it.x} ${it.y} ${it.text}") }
        var field = 0
        screen.method_25396().filterIsInstance<class_339>().forEach {
            val box = "${it.method_46426()} ${it.method_46427()} ${it.method_25368()}x${it.method_25364()}"
            val state = if (it.field_22763) "" else " (inactive)"
            if (it is class_342) out.println("  field #${++field} $box \"${it.method_1882()}\"$state")
            else out.println("  button $box \"${it.method_25369().string}\"$state")
        }
    }

    private fun click(p: Person, x: Double, y: Double) {
        p.mouseX = x.toInt()
        p.mouseY = y.toInt()
        val screen = p.client.field_1755
        screen.method_25402(x, y, 0)
        if (p.client.field_1755 === screen) screen.method_25406(x, y, 0)
    }

    /** Clicks the centre of the widget with this label; "label#n" picks the n-th of several. */
    private fun clickLabel(p: Person, spec: String) {
        val label = spec.substringBeforeLast('#').takeIf { spec.contains('#') && spec.substringAfterLast('#').toIntOrNull() != null } ?: spec
        val nth = if (label == spec) 1 else spec.substringAfterLast('#').toInt()
        val matches = p.client.field_1755.method_25396().filterIsInstance<class_4185>().filter { it.method_25369().string == label }
        val w = matches.getOrNull(nth - 1) ?: return say(p.name, "sees no button \"$spec\"")
        click(p, w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0)
    }

    /** Types into the n-th text field as keystrokes; "\b" is a backspace. */
    private fun type(screen: net.minecraft.class_437, n: Int, text: String) {
        val field = screen.method_25396().filterIsInstance<class_342>()[n - 1]
        screen.focus(field)
        var i = 0
        while (i < text.length) {
            if (text.startsWith("\\b", i)) { screen.method_25404(259, 0, 0); i += 2 } else screen.method_25400(text[i++], 0)
        }
    }

    private fun entity(name: String): class_1297 = server.method_30002().entities().first { it.method_5477().string.equals(name, true) }

    /** Turns the player towards an entity, or to "yaw pitch". */
    private fun look(p: Person, args: String) {
        val angles = args.split(' ').mapNotNull { it.toFloatOrNull() }
        if (angles.size == 2) {
            p.yaw = angles[0]; p.pitch = angles[1]
        } else {
            val e = entity(args)
            val eye = p.player.method_33571()
            val dx = e.x - eye.field_1352
            val dy = e.y + 0.9 - eye.field_1351
            val dz = e.z - eye.field_1350
            p.yaw = Math.toDegrees(-Math.atan2(dx, dz)).toFloat()
            p.pitch = Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz))).toFloat()
        }
        p.player.method_5808(p.x, p.y, p.z, p.yaw, p.pitch)
    }

    /** A right click on an entity: the main hand first, then the off hand, as the game does. */
    private fun use(p: Person, e: class_1297) {
        val hit = class_3966(e, e.method_33571())
        var result = class_1269.field_5811
        for (hand in class_1268.values()) {
            // Only the UseEntityCallback event runs; when both hands pass, the entity's own
            // interaction and the held item's use, which the game tries next, do not happen here.
            result = UseEntityCallback.EVENT.invoker().interact(p.player, p.player.method_37908(), hand, e, hit)
            if (result != class_1269.field_5811) break
        }
        say(p.name, "use ${e.method_5477().string}: " + if (result == class_1269.field_5811) "PASS (left to the game)" else "SUCCESS")
    }

    private fun handOver(from: Person, to: Person) {
        val stack = from.player.method_5998(class_1268.field_5808)
        from.player.method_6122(class_1268.field_5808, class_1799.field_8037)
        to.player.method_7270(stack)
        say(from.name, "hands ${stack.method_7964().string} to ${to.name}")
    }

    /** Opens Cobblemon's battle-configure screen on a target ("#id" for a bare entity id); "active" adds a received challenge. */
    private fun challenge(p: Person, args: String) {
        val target = args.substringBefore(' ')
        val (uuid, id) = if (target.startsWith("#")) UUID.randomUUID() to target.substring(1).toInt()
        else entity(target).let { it.method_5667() to it.method_5628() }
        val selected = p.player.party().firstOrNull()?.uuid ?: UUID.randomUUID()
        val active = if (args.endsWith(" active")) ClientBattleChallenge(UUID.randomUUID(), target) else null
        p.client.method_1507(BattleConfigureGUI(PlayerInteractOptionsPacket(uuid, id, selected), active))
    }

    /** givemon species[#form] [level=N] [item=ns:path] [ability=a] [nature=n] [moves=a,b] [hp=N] */
    private fun giveMon(p: Person, args: String) {
        val parts = args.split(' ')
        val opts = parts.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') }
        val sp = PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", parts[0].substringBefore('#')))
            ?: return say("host", "unknown species ${parts[0]}")
        val form = sp.forms.first { it.formOnlyShowdownId() == parts[0].substringAfter('#', "") }
        val mon = Pokemon(sp, form, opts["level"]?.toInt() ?: 50,
            Ability(Abilities.get(opts["ability"] ?: DEFAULT_ABILITY[sp.name] ?: "pressure")!!),
            Natures.getNature(class_2960.method_60655("cobblemon", opts["nature"] ?: "hardy"))!!)
        opts["moves"]?.split(',')?.forEach { mon.moveSet.add(Move(Moves.getByName(it)!!)) }
        opts["item"]?.let { mon.swapHeldItem(class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(it)))) }
        opts["hp"]?.let { mon.currentHealth = it.toInt() }
        if (!p.player.party().add(mon)) return say(p.name, "party is full")
        say(p.name, "got ${describe(mon)}")
    }

    private fun party(p: Person, args: String) {
        val party = p.player.party()
        if (args == "clear") party.clearParty()
        say(p.name, "party: " + party.joinToString(", ") { describe(it) }.ifEmpty { "empty" })
    }

    private fun describe(m: Pokemon): String {
        val form = m.form.formOnlyShowdownId().let { if (it.isEmpty()) "" else "#$it" }
        val item = m.heldItem().takeUnless { it.method_7960() }?.let { " @${class_7923.field_41178.method_10221(it.method_7909())}" } ?: ""
        return "${m.getDisplayName().string}$form lv${m.level} hp${m.currentHealth}/${m.getMaxHealth()}$item " +
            "[${m.ability.name} ${m.nature.name.method_12832()} ${m.moveSet.getMoves().joinToString(",") { it.name }}]"
    }

    private fun printBattle(b: PokemonBattle) {
        say("battle", "started ${b.format.battleType.name} rules=${b.format.ruleSet} adjustLevel=${b.format.adjustLevel}")
        b.actors.forEach { a -> out.println("  ${a.name}: " + a.pokemonList.joinToString(", ") { describe(it) }) }
        b.onEndHandlers.add { say("battle", "ended") }
    }

    /** Cobblemon asks the player to choose: every gimmick is offered on each active slot; the request is
     *  sanitized for that player and what is left is printed. */
    private fun request(p: Person) {
        val battle = BattleRegistry.getBattleByParticipatingPlayer(p.player) ?: return say(p.name, "is in no battle")
        val actor = battle.actors.first { it.uuid == p.uuid }
        val active = actor.pokemonList.take(battle.format.battleType.slotsPerActor).map { mon ->
            ShowdownMoveset(mon.moveSet.getMoves().map { it.name }, listOf("maxstrike", "maxguard"), canMegaEvo = true, canZMove = true,
                canUltraBurst = true, canDynamax = true, canTerastallize = true)
        }
        val request = ShowdownActionRequest(active.toMutableList())
        request.sanitize(battle, actor)
        request.active?.forEachIndexed { i, m -> say(p.name, "request slot ${i + 1}: $m") }
    }

    private fun tick() {
        server.tick()
        ServerTaskTracker.tick()
        // This method invokes only END_SERVER_TICK; in the game Fabric API also fires
        // START_SERVER_TICK before each server tick.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server)
        ClientPlayNetworking.flush()
        people.values.filter { it.online }.forEach { clientTick(it) }
    }

    private fun clientTick(p: Person) {
        val previous = class_310.method_1551()
        class_310.serve(p.client)
        // This invokes only END_CLIENT_TICK; in the game Fabric API also fires START_CLIENT_TICK
        // at the start of each client tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(p.client)
        class_310.serve(previous)
    }

    private fun restart() {
        server.save()
        people.values.filter { it.online }.forEach { p ->
            server.method_3760().method_14571().remove(p.player)
            p.client.method_1507(null)
        }
        say("server", "stopped")
        startServer()
    }

    companion object {
        val TRAINER_ID: UUID = UUID.fromString("00000000-0000-4000-8000-000000007a1e")
        val MINECART_ID: UUID = UUID.fromString("00000000-0000-4000-8000-00000000ca27")
        val DEFAULT_ABILITY = mapOf("pikachu" to "static", "charizard" to "blaze", "squirtle" to "torrent", "gengar" to "cursedbody",
            "garchomp" to "roughskin", "dragapult" to "infiltrator", "greattusk" to "protosynthesis", "grookey" to "overgrow",
            "koraidon" to "orichalcumpulse", "miraidon" to "hadronengine", "walkingwake" to "protosynthesis", "nihilego" to "beastboost",
            "xerneas" to "fairyaura", "rayquaza" to "airlock", "mew" to "synchronize", "calyrex" to "asonespectrier")
    }
}
