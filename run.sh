#!/usr/bin/env bash
# Builds the game, starts the activation server stand-in on this machine and opens the game in a
# 240x400 MicroEmulator window. Closing the window stops both.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
CP=target/classes:$(cat target/classpath.txt)
java -cp "$CP" activeserver.ActiveServer &
SERVER=$!
trap 'kill $SERVER' EXIT
java -cp "$CP" org.microemu.app.Main --resizableDevice 240 400 --appclassloader system game.GameMIDlet
