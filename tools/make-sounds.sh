#!/bin/sh
# Placeholder sounds (res/raw, 11 kHz mono 8-bit wav) and music (assets/music, 16 kHz mono 16 kbps mp3).
# Needs: apt-get install sox lame. Run from the project root: sh tools/make-sounds.sh
set -e
R=src/main/res/raw M=src/main/assets/music
mkdir -p $R $M
s() { n=$1; shift; sox -q -n -r 11025 -c 1 -b 8 $R/$n.wav synth "$@" fade 0 -0 0.03 vol 0.6; }
s break_lock     0.25 square 220-110
s swap           0.12 sine 600-900
s crossed        0.2  triangle 500
s combo          0.3  sine 660-1320
s combo_gold     0.4  sine 880-1760
s acid           0.35 brownnoise
s glass          0.3  sine 2400-1800
s blow           0.4  pinknoise
s tumb1          0.15 triangle 150
s tumb2          0.15 triangle 180
s button         0.1  square 1000
s gong           0.5  sine 110
s swords         0.2  sawtooth 900-300
s item_fall1     0.15 sine 800-400
s item_fall2     0.15 sine 700-350
s item_fall3     0.15 sine 600-300
s level_appear   0.3  sine 440-880
s level_complete 0.5  triangle 523-1046
s level_failed   0.5  triangle 392-196
s playerlost     0.5  sawtooth 300-100
s timeout_alarm  0.4  square 880
m() { n=$1; shift; sox -q -V1 -n -r 16000 -c 1 -b 16 -t wav - synth 1.5 "$@" fade 0.1 -0 0.3 vol 0.5 | lame --quiet -m m -b 16 - $M/$n.mp3; }
m track0 sine 262 sine 330
m track1 sine 294 sine 370
m track2 triangle 330 triangle 415
m track3 sine 349 sine 440
m track4 triangle 392 triangle 494
m waves pinknoise
