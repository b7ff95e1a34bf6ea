// Stand-in for the outside servers that the app calls and that can't be had here: the LaTeX
// solver, the image recognition service, the solver's problem page and the token page of the
// other steps site. One HTTP server on 127.0.0.1 (a free port) that answers under the same paths
// as the real addresses, so the app's "serverHost" setting alone points it here. Answers are
// computed from each request: arithmetic and linear equations in one unknown are worked out with
// exp4j, and images are read by Debian's tesseract.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import net.objecthunter.exp4j.ExpressionBuilder
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import kotlin.math.abs

object StubServer {
    private val gson = Gson()
    private val tokens = mutableSetOf<String>()
    private var url: String? = null

    /** Starts the server once and returns its address, e.g. http://127.0.0.1:40123. */
    @Synchronized
    fun start(): String = url ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).let { server ->
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, e.toString())
            }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}".also { url = it }
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        when {
            path.endsWith("/solvelatex") -> {
                val request = gson.fromJson(body, JsonObject::class.java)
                val solved = solve(request["latexExpression"].asString)
                    ?: return reply(exchange, 422, "{\"isError\":true}")
                val step3 = gson.toJson(mapOf("mathSolverResult" to solved, "isError" to false))
                val step2 = gson.toJson(mapOf("previewText" to step3))
                reply(exchange, 200, gson.toJson(mapOf("results" to listOf(mapOf("tags" to listOf(
                    mapOf("actions" to listOf(mapOf("actionType" to "MathSolver", "customData" to step2)))))))))
            }
            path.endsWith("/recognize") -> {
                val image = gson.fromJson(body, JsonObject::class.java)["url"].asString.substringAfter(",")
                val latex = recognize(Base64.getMimeDecoder().decode(image))
                reply(exchange, 200, gson.toJson(mapOf("solutions" to if (latex.isEmpty()) emptyList() else listOf(mapOf("entire_result" to latex)))))
            }
            path.contains("/solve-problem/") -> {
                val language = path.split("/")[1]
                val latex = path.substringAfter("/solve-problem/")
                val data = gson.toJson(mapOf("props" to mapOf("pageProps" to mapOf("language" to language, "expression" to latex,
                    "response" to mapOf("mathSolverResult" to solve(latex))))))
                reply(exchange, 200, "<html><body><script id=\"__NEXT_DATA__\" type=\"application/json\">" +
                    data.dropLast(1) + ",\"page\":\"/[language]/solve-problem/[expression]\",\"gip\":true}</script></body></html>")
            }
            path.contains("/chemistry-calculator/") -> {
                val token = UUID.randomUUID().toString()
                synchronized(tokens) { tokens.add(token) }
                exchange.responseHeaders.add("Set-Cookie", "sy2.pub.token=$token; Path=/; HttpOnly")
                reply(exchange, 200, "<html><body>token</body></html>")
            }
            path.contains("/step-by-step/") -> {
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                if (synchronized(tokens) { token !in tokens }) return reply(exchange, 401, "no token")
                val solved = solve(path.substringAfter("/step-by-step/"))
                val steps = solved?.actions?.get(0)?.templateSteps?.flatMap { it.steps }.orEmpty()
                reply(exchange, 200, "<html><body><h1>${solved?.actions?.get(0)?.solution ?: "No solution"}</h1>" +
                    steps.joinToString("") { "<p>${it.step}: ${it.expression}</p>" } + "</body></html>")
            }
            else -> reply(exchange, 404, "not found")
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    class Step(val step: String, val expression: String)
    class TemplateStep(val templateName: String, val steps: List<Step>)
    class Action(val actionName: String, val solution: String, val templateSteps: List<TemplateStep>)
    class Solved(val problem: String, val actions: List<Action>)

    /** Works out arithmetic or a linear equation in one unknown, with its steps; null when it can't. */
    fun solve(latex: String): Solved? = try {
        val plain = plain(latex)
        val unknown = Regex("[a-z]").find(plain)?.value ?: "x"
        val sides = plain.split("=")
        val value = { side: String, x: Double -> ExpressionBuilder(side).variable(unknown).build().setVariable(unknown, x).evaluate() }
        if (sides.size == 1) {
            val answer = number(value(plain, 0.0))
            Solved(latex, listOf(Action("Calculate", "\$$answer\$", listOf(TemplateStep("Arithmetic", listOf(
                Step("Write the problem with plain operators", plain),
                Step("Work out the value", "$plain = $answer")))))))
        } else {
            require(sides.size == 2)
            val f = { x: Double -> value(sides[0], x) - value(sides[1], x) }
            val b = f(0.0)
            val a = f(1.0) - b
            require(a != 0.0 && abs(f(2.0) - 2 * a - b) < 1e-9 && a.isFinite() && b.isFinite())
            val answer = "$unknown=${number(-b / a)}"
            Solved(latex, listOf(Action("Solve", "\$$answer\$", listOf(TemplateStep("Linear equation", listOf(
                Step("Move every term to the left side", "${sides[0]}-(${sides[1]})=0"),
                Step("Collect the terms", "${number(a)}$unknown+(${number(b)})=0"),
                Step("Move the constant to the right side", "${number(a)}$unknown=${number(-b)}"),
                Step("Divide both sides by ${number(a)}", answer)))))))
        }
    } catch (e: Exception) {
        null
    }

    private fun plain(latex: String): String {
        var s = latex.replace("\\left", "").replace("\\right", "").replace("\\times", "*").replace("\\cdot", "*")
            .replace("\\div", "/").replace(" ", "")
        val frac = Regex("\\\\frac\\{([^{}]*)\\}\\{([^{}]*)\\}")
        while (frac.containsMatchIn(s)) s = frac.replace(s) { "((${it.groupValues[1]})/(${it.groupValues[2]}))" }
        return s.replace('{', '(').replace('}', ')')
    }

    private fun number(value: Double) = BigDecimal(value).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    private fun recognize(image: ByteArray): String {
        val file = File.createTempFile("recognize", ".jpg")
        try {
            file.writeBytes(image)
            val process = ProcessBuilder("tesseract", file.path, "stdout", "--psm", "7", "-c", "tessedit_char_whitelist=0123456789+-=x()")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            return process.inputStream.readBytes().toString(Charsets.UTF_8).filterNot { it.isWhitespace() }
        } finally {
            file.delete()
        }
    }
}
