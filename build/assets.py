#!/usr/bin/env python3
"""The app's assets and expansion files, made from the repository alone (run by build/aapt.sh).

usage: python3 build/assets.py BUILD_DIR

BUILD_DIR/assets: a copy of src/main/assets (maps/) plus db/<name>.db built from
  src/main/assets-src/db/<name>.sql; aapt packages this folder.
BUILD_DIR/obb: the expansion files, zips of placeholders (one solid colour per image, silence for
  every sound), named as the code builds the names:
  main.956.<package>             util/ExpansionFiles.kt (HTML.getAPKExpansionZipFile), read by
                                 AssetsHelperImpl; goes to context.getObbDir()
  main.587.<package>.obb         the same entries, for OBBHelper (APKExpansionSupport, version 587);
                                 goes to context.getObbDir()
  sounds.564.obb                 BackSounds.getSoundsFile; goes to context.getExternalFilesDir(null)
The entry lists follow res/values/arrays.xml (fish, achievements, cards, lures, baits, locations,
ambience numbers). Entries are stored uncompressed, as ZipResourceFile hands out file descriptors.
"""
import math
import os
import re
import shutil
import sqlite3
import struct
import sys
import xml.etree.ElementTree as ET
import zipfile
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MAIN = os.path.join(ROOT, 'src', 'main')
LANGS = ('en', 'ru')


def build_assets(out):
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(MAIN, 'assets')
    if os.path.isdir(src):
        shutil.copytree(src, out)
    os.makedirs(os.path.join(out, 'db'), exist_ok=True)
    sql_dir = os.path.join(MAIN, 'assets-src', 'db')
    for name in sorted(os.listdir(sql_dir)):
        if not name.endswith('.sql'):
            continue
        db = os.path.join(out, 'db', name[:-4] + '.db')
        con = sqlite3.connect(db)
        with open(os.path.join(sql_dir, name), encoding='utf-8') as f:
            con.executescript(f.read())
        con.commit()
        con.execute('VACUUM')
        con.close()


# --- placeholder images -----------------------------------------------------------------------

def png(w, h, rgba):
    """A w x h PNG of one colour (RGB, or RGBA when an alpha is given)."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\0' + bytes(rgba) * w) * h
    head = struct.pack('>IIBBBBB', w, h, 8, 6 if len(rgba) == 4 else 2, 0, 0, 0)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', head) + chunk(b'IDAT', zlib.compress(raw, 9))
            + chunk(b'IEND', b''))


def jpeg(w, h, rgb):
    """A w x h baseline JPEG of one colour: every 8x8 block holds only its DC value."""
    r, g, b = rgb
    ycc = (0.299 * r + 0.587 * g + 0.114 * b,
           -0.168736 * r - 0.331264 * g + 0.5 * b + 128,
           0.5 * r - 0.418688 * g - 0.081312 * b + 128)
    # DC Huffman table: the standard luminance one; AC table: end-of-block alone, code "0"
    dc_bits = [0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0]
    codes, code, k = {}, 0, 0
    for length, n in enumerate(dc_bits, 1):
        for _ in range(n):
            codes[k] = format(code, '0%db' % length)
            code, k = code + 1, k + 1
        code <<= 1

    def block(diff):
        cat = abs(diff).bit_length()
        bits = codes[cat]
        if cat:
            bits += format(diff if diff > 0 else diff + (1 << cat) - 1, '0%db' % cat)
        return bits + '0'

    dcs = [round(8 * (c - 128)) for c in ycc]    # quantisation table of ones
    blocks = ((w + 7) // 8) * ((h + 7) // 8)
    bits = ''.join(block(d) for d in dcs) + block(0) * 3 * (blocks - 1)
    bits += '1' * (-len(bits) % 8)
    data = int(bits, 2).to_bytes(len(bits) // 8, 'big').replace(b'\xff', b'\xff\x00')

    def seg(marker, payload):
        return b'\xff' + bytes([marker]) + struct.pack('>H', len(payload) + 2) + payload
    return (b'\xff\xd8'
            + seg(0xE0, b'JFIF\0\1\1\0\0\1\0\1\0\0')
            + seg(0xDB, b'\0' + b'\1' * 64)
            + seg(0xC0, struct.pack('>BHHB', 8, h, w, 3) + b'\1\x11\0\2\x11\0\3\x11\0')
            + seg(0xC4, b'\x00' + bytes(dc_bits) + bytes(range(12)))
            + seg(0xC4, b'\x10' + bytes([1] + [0] * 15) + b'\0')
            + seg(0xDA, b'\3\1\0\2\0\3\0\0\x3f\0')
            + data + b'\xff\xd9')


def colour(name):
    """A colour of its own for each entry name: the hue comes from the name's checksum."""
    hue = (zlib.crc32(name.encode()) % 360) / 360.0
    i = int(hue * 6)
    f = hue * 6 - i
    v, p, q, t = 220, 70, int(220 - 150 * f), int(70 + 150 * f)
    return [(v, t, p), (q, v, p), (p, v, t), (p, q, v), (t, p, v), (v, p, q)][i % 6]


def image(path, w, h, rgb=None, alpha=None):
    c = rgb or colour(path)
    if path.endswith('.png'):
        return png(w, h, c + ((alpha,) if alpha is not None else ()))
    return jpeg(w, h, c)


# --- placeholder sounds -----------------------------------------------------------------------

def mp3(frames=14):
    """Silent MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono (about 36 ms per frame)."""
    return (b'\xff\xfb\x18\xc0' + b'\0' * 140) * frames


def wav(ms=250, rate=8000):
    """Silent PCM WAV, 16 bit mono."""
    data = b'\0\0' * (rate * ms // 1000)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt '
            + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16)
            + b'data' + struct.pack('<I', len(data)) + data)


def sound(path):
    return wav() if path.endswith('.wav') else mp3()


# --- entry lists --------------------------------------------------------------------------------

def arrays():
    root = ET.parse(os.path.join(MAIN, 'res', 'values', 'arrays.xml')).getroot()
    return {a.get('name'): [(i.text or '').strip() for i in a] for a in root}


def main_entries(arr):
    """(name, bytes) of every entry AssetsHelperImpl and OBBHelper open."""
    e = []
    for kind in ('rod', 'spin'):            # flipped copies crop 34 x 400
        for sub in ('common', 'donate'):
            e += [('%s/%s/%d.png' % (kind, sub, i), 34, 400) for i in range(61)]
    for kind in ('new', 'old'):             # GameEngine.float_type
        e += [('float/%s/%d.png' % (kind, i), 32, 64) for i in range(24)]
    e += [('scale/%d.png' % i, 40, 200) for i in range(26)]
    e += [('lures/%d.png' % i, 64, 64) for i in range(1, len(arr['spin_names']) + 1)]
    e += [('baits/%d.png' % i, 64, 64) for i in range(1, len(arr['nazh_names']) + 1)]
    fish = sorted({int(f) for k, v in arr.items() if re.fullmatch(r'loc\d+_fishes', k) for f in v})
    cards = len(arr['card_names'])
    misc = ('treasure_bronze', 'treasure_silver', 'treasure_gold', 'treasure_present',
            'treasure_daily', 'treasure_weekly', 'key_bronze', 'key_silver', 'key_gold',
            'key_present', 'present', 'present_small', 'present_medium', 'present_big',
            'money', 'ud', 'cat', 'les', 'ban', 'tincan', 'premium', 'shoe', 'rightshoe',
            'repairkit', 'modifier', 'prikorm', 'prikorm_gmp', 'permit', 'lake', 'scroll',
            'card_bronze', 'card_silver', 'card_gold')
    for lang in LANGS:
        e += [('fishes/%s/%d.jpg' % (lang, i), 256, 128) for i in fish]
        e += [('achievements/%s/%d.png' % (lang, i), 96, 96)
              for i in range(len(arr['achievement_names']) + 1)]    # 0 = not earned
        e += [('cards/%s/%d.jpg' % (lang, i), 240, 336) for i in range(1, cards + 1)]
        e += [('locs/list/%s/%d.png' % (lang, i), 320, 120) for i in range(len(arr['loc_names']))]
        e += [('misc/%s/%s.jpg' % (lang, m), 256, 256) for m in misc]
    e += [('cards/%s.jpg' % t, 240, 336) for t in ('bronze', 'silver', 'gold')]
    e += [('cards/animation/%d.png' % i, 120, 168) for i in range(7)]
    times = {'morning': (150, 190, 220), 'day': (90, 170, 230), 'evening': (220, 140, 80),
             'night': (20, 30, 70)}
    for loc in [-2] + list(range(len(arr['loc_names']))):     # -2 = the home pond
        e += [('locs/%d/%s%s.jpg' % (loc, t, w), 640, 360, c) for t, c in times.items()
              for w in ('', '_clouds', '_rain')]       # PermitRunnable: by the weather
    e += [('locs/thunder/%d.png' % i, 320, 180, (255, 255, 230), 96) for i in range(20)]
    e += [('locs/snow/%d.png' % i, 64, 64, (250, 250, 255), 64) for i in range(5)]
    e += [('locs/rain/%d.png' % i, 64, 64, (120, 150, 220), 64) for i in range(3)]
    for folder in ('self_base', 'clan'):    # named by screen width; same aspect, a quarter size
        e += [('%s/2560.jpg' % folder, 640, 400), ('%s/1920.jpg' % folder, 480, 270),
              ('%s/2280.jpg' % folder, 570, 270)]
    e += [('puzzle/puzzle.jpg', 1200, 1200), ('puzzle/back.jpg', 200, 200),
          ('puzzle/border.png', 1200, 1200)]      # 6 x 6 pieces of 200 px
    out = [(x[0], image(*x)) for x in e]
    out += [('sounds/' + s, sound(s)) for s in ('cash.mp3', 'catch1.wav', 'catch2.mp3', 'gone.mp3',
            'float.wav', 'hook.wav', 'reel.mp3', 'reel2.mp3', 'ring.wav', 'signal.wav')]
    return out


def sounds_entries(arr):
    """(name, bytes) of the ambience file: BackSounds, Thunder and WeatherController read it."""
    names = set()
    for k, v in arr.items():
        m = re.fullmatch(r'loc\w+_sounds_(day|night)', k)
        if m:
            names |= {'%s/%s.mp3' % (m.group(1), n) for n in v}
    names |= {'thunder/%s%d.mp3' % (d, i) for d in ('near', 'middle', 'far') for i in (1, 2, 3)}
    names |= {'rain/rain.mp3', 'rain/forest.mp3'}
    return [(n, sound(n)) for n in sorted(names)]


def write_zip(path, entries):
    tmp = path + '.tmp'
    with zipfile.ZipFile(tmp, 'w', zipfile.ZIP_STORED) as z:
        for name, data in entries:
            z.writestr(zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0)), data)
    os.replace(tmp, path)


def build_obb(out):
    with open(os.path.join(MAIN, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    os.makedirs(out, exist_ok=True)
    arr = arrays()
    main = os.path.join(out, 'main.956.' + package)
    write_zip(main, main_entries(arr))
    shutil.copyfile(main, os.path.join(out, 'main.587.%s.obb' % package))
    write_zip(os.path.join(out, 'sounds.564.obb'), sounds_entries(arr))


if __name__ == '__main__':
    build_dir = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
    build_assets(os.path.join(build_dir, 'assets'))
    build_obb(os.path.join(build_dir, 'obb'))
