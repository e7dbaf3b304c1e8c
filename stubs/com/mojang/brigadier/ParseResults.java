// Stand-in for Brigadier's ParseResults: only what the replacement needs, kept plain.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

// How far a typed line got through the tree: the last node reached, the arguments, and the error if it stopped early.
public record ParseResults<S>(String input, S source, CommandNode<S> node, CommandContext<S> context, CommandSyntaxException error) {
}
