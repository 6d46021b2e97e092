#!/usr/bin/env python3
"""Stand-in for the remote servers the app's URL tracks reach (a SHOUTcast-style radio, files to
download, an .m3u playlist), so that every track type can be played here without a network.

Python 3 standard library only. It listens on localhost at the port of the URLs in
src/main/res/values/stub_server.xml, the one place the port is set, and serves:
  /stream           endless live audio (a WAV header, then a 440 Hz tone sent in real time)
  /7.html           SHOUTcast v1 status of /stream, computed from this server's own state:
                    <html><body>CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,
                    UNIQUELISTENERS,BITRATE,SONGTITLE</body></html>
  /files/NAME.wav   a download: one second of tone, made here
  /playlist.m3u     an .m3u listing two /files/ URLs
Run: python3 stubs/server.py
"""
import math
import os
import re
import struct
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

RATE = 8000  # samples per second, 16-bit mono
TONE_HZ = 440
MAX_LISTENERS = 32
SONG_TITLE = "Stand-in tone %d Hz" % TONE_HZ
CONFIG = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res", "values",
                      "stub_server.xml")


def read_port():
    with open(CONFIG, encoding="utf-8") as f:
        match = re.search(r"http://localhost:(\d+)/", f.read())
    if not match:
        sys.exit("no http://localhost:PORT/ URL in " + CONFIG)
    return int(match.group(1))


def wav_header(data_size):
    return (b"RIFF" + struct.pack("<I", min(36 + data_size, 0xFFFFFFFF)) + b"WAVE"
            + b"fmt " + struct.pack("<IHHIIHH", 16, 1, 1, RATE, RATE * 2, 2, 16)
            + b"data" + struct.pack("<I", data_size))


# One second of tone; it loops without a click because 440 whole periods fit in it.
SECOND = b"".join(struct.pack("<h", int(12000 * math.sin(2 * math.pi * TONE_HZ * i / RATE)))
                  for i in range(RATE))


class Status:
    """Listener counts of /stream, shared by the handler threads."""
    lock = threading.Lock()
    current = 0
    peak = 0
    clients = set()

    @classmethod
    def joined(cls, address):
        with cls.lock:
            cls.current += 1
            cls.peak = max(cls.peak, cls.current)
            cls.clients.add(address)

    @classmethod
    def left(cls):
        with cls.lock:
            cls.current -= 1

    @classmethod
    def page(cls):
        with cls.lock:
            fields = (cls.current, 1, cls.peak, MAX_LISTENERS, len(cls.clients), RATE * 16 // 1000, SONG_TITLE)
        return "<html><body>%d,%d,%d,%d,%d,%d,%s</body></html>" % fields


class Handler(BaseHTTPRequestHandler):
    def send(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/stream":
            self.stream()
        elif path == "/7.html":
            self.send("text/html", Status.page().encode("utf-8"))
        elif re.fullmatch(r"/files/[\w.-]+\.wav", path):
            self.send("audio/wav", wav_header(len(SECOND)) + SECOND)
        elif path == "/playlist.m3u":
            base = "http://localhost:%d/files/" % self.server.server_port
            self.send("audio/x-mpegurl", ("#EXTM3U\n#EXTINF:1,Tone A\n%stone-a.wav\n#EXTINF:1,Tone B\n%stone-b.wav\n" % (base, base)).encode("utf-8"))
        else:
            self.send_error(404)

    def stream(self):
        self.send_response(200)
        self.send_header("Content-Type", "audio/wav")
        self.send_header("icy-name", SONG_TITLE)
        self.end_headers()
        Status.joined(self.client_address[0])
        try:
            self.wfile.write(wav_header(0xFFFFFFFF - 36))
            quarter = len(SECOND) // 4
            while True:
                for start in range(0, len(SECOND), quarter):
                    self.wfile.write(SECOND[start:start + quarter])
                    self.wfile.flush()
                    time.sleep(0.25)
        except (BrokenPipeError, ConnectionResetError):
            pass
        finally:
            Status.left()


def main():
    port = read_port()
    try:
        server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    except OSError as e:
        sys.exit("stub server: cannot listen on port %d: %s" % (port, e))
    server.daemon_threads = True
    print("stub server on http://localhost:%d/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
