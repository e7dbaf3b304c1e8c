// Stand-in for Brigadier's CommandDispatcher: only what RenriLor calls, kept plain.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

// Parses a typed line (without the leading '/') against the registered tree and runs its command.
// Nodes whose requires(...) fails for the source are invisible to parsing and suggestions.
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * This stub runs only the matched node's command. Brigadier's dispatcher also follows
     * redirects and forks and reports results to a result consumer.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error() != null) throw parse.error();
        if (parse.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown command", parse.input(), parse.input().length());
        }
        return parse.node().getCommand().run(parse.context());
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    error = trailingData(reader);
                    break;
                }
                reader.skip();
            }
            int tokenStart = reader.getCursor();
            CommandSyntaxException childError = null;
            CommandNode<S> next = matchLiteral(node, input, tokenStart, source);
            if (next != null) {
                reader.setCursor(tokenEnd(input, tokenStart));
            } else {
                // In this stub, the first argument child that parses and is followed by a space or
                // the end wins. Brigadier tries every child and keeps the best parse.
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() || !child.canUse(source)) continue;
                    reader.setCursor(tokenStart);
                    try {
                        Object value = child.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            if (childError == null) childError = trailingData(reader);
                            continue;
                        }
                        args.put(child.getName(), value);
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (childError == null) childError = e;
                    }
                }
            }
            if (next == null) {
                reader.setCursor(tokenStart);
                if (childError != null) error = childError;
                else if (node == root) error = new CommandSyntaxException("Unknown command", input, tokenStart);
                else error = new CommandSyntaxException("Incorrect argument for command", input, tokenStart);
                break;
            }
            node = next;
        }
        return new ParseResults<>(input, source, node, new CommandContext<>(source, input, args), error);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse.input(), parse.source());
    }

    // Completions for the last (partial) word of the line.
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int cursor = 0;
        while (true) {
            int start = cursor;
            if (node != root) {
                if (cursor >= input.length() || input.charAt(cursor) != ' ') return CompletableFuture.completedFuture(Suggestions.empty());
                start = cursor + 1;
            }
            // This stub suggests only for the last word, and each earlier token must end exactly
            // at a space. An argument that spans spaces, such as a quoted string, cannot be
            // stepped over, unlike in Brigadier, which suggests at the parse's cursor.
            if (input.indexOf(' ', start) < 0) {
                return CompletableFuture.completedFuture(suggestChildren(node, input, start, source, args));
            }
            CommandNode<S> next = matchLiteral(node, input, start, source);
            int end = tokenEnd(input, start);
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() || !child.canUse(source)) continue;
                    StringReader reader = new StringReader(input);
                    reader.setCursor(start);
                    try {
                        Object value = child.getType().parse(reader);
                        if (reader.getCursor() != end) continue;
                        args.put(child.getName(), value);
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        // try the next child
                    }
                }
            }
            if (next == null) return CompletableFuture.completedFuture(Suggestions.empty());
            node = next;
            cursor = end;
        }
    }

    private Suggestions suggestChildren(CommandNode<S> node, String input, int start, S source, Map<String, Object> args) {
        CommandContext<S> context = new CommandContext<>(source, input, new LinkedHashMap<>(args));
        String remaining = input.substring(start).toLowerCase();
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                if (child.isLiteral()) {
                    if (child.getName().toLowerCase().startsWith(remaining)) builder.suggest(child.getName());
                    all.add(builder.build());
                } else if (child.getCustomSuggestions() != null) {
                    all.add(child.getCustomSuggestions().getSuggestions(context, builder).join());
                } else {
                    all.add(child.getType().listSuggestions(context, builder).join());
                }
            } catch (CommandSyntaxException e) {
                // a failing provider suggests nothing
            }
        }
        return Suggestions.merge(all);
    }

    private CommandNode<S> matchLiteral(CommandNode<S> node, String input, int start, S source) {
        String token = input.substring(start, tokenEnd(input, start));
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.canUse(source) && child.getName().equals(token)) return child;
        }
        return null;
    }

    private static int tokenEnd(String input, int start) {
        int space = input.indexOf(' ', start);
        return space < 0 ? input.length() : space;
    }

    private static CommandSyntaxException trailingData(StringReader reader) {
        return new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
    }
}
