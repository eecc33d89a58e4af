#!/usr/bin/env python3
# Stand-in for the IceClimb web server, which is not here: it serves the app on 127.0.0.1 at the
# port it is given, from the data files beside it (crags.json and gpx/<slug>.gpx).
#   GET /explore.json             the crags, has_gpx_track true where gpx/<slug>.gpx exists
#   GET /ice-crags/<slug>.json    the crag's detail with its GPX track points; 404 for no such slug
#   GET /ice-crags/<slug>.gpx     the crag's GPX file
#   any other GET                 a plain HTML page naming the path
import html, json, os, sys
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
GPX_NS = {"gpx": "http://www.topografix.com/GPX/1/1"}


def gpx_path(slug):
    return os.path.join(HERE, "gpx", slug + ".gpx")


def load_crags():
    with open(os.path.join(HERE, "crags.json")) as f:
        crags = json.load(f)
    for crag in crags:
        crag["has_gpx_track"] = os.path.isfile(gpx_path(crag["slug"]))
    return crags


def track_points(slug):
    points = []
    for point in ET.parse(gpx_path(slug)).iterfind(".//gpx:trkpt", GPX_NS):
        ele = point.find("gpx:ele", GPX_NS)
        points.append({"latitude": float(point.get("lat")), "longitude": float(point.get("lon")),
                       "elevation": float(ele.text) if ele is not None else None})
    return points


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type):
        data = body.encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = self.path.split("?")[0]
        base = "http://%s:%d" % self.server.server_address
        if path == "/explore.json":
            return self.send(200, json.dumps(load_crags()), "application/json")
        if path.startswith("/ice-crags/") and path.endswith((".json", ".gpx")):
            slug, ext = os.path.splitext(path[len("/ice-crags/"):])
            crag = next((c for c in load_crags() if c["slug"] == slug), None)
            if crag is None or (ext == ".gpx" and not crag["has_gpx_track"]):
                return self.send(404, json.dumps({"error": "not found"}), "application/json")
            if ext == ".gpx":
                with open(gpx_path(slug)) as f:
                    return self.send(200, f.read(), "application/gpx+xml")
            has_track = crag["has_gpx_track"]
            detail = {"name": crag["name"], "latitude": float(crag["latitude"]),
                      "longitude": float(crag["longitude"]),
                      "gpxUrl": "%s/ice-crags/%s.gpx" % (base, slug) if has_track else None,
                      "gpxCoordinates": track_points(slug) if has_track else []}
            return self.send(200, json.dumps(detail), "application/json")
        page = "<html><body><h1>IceClimb</h1><p>%s</p></body></html>" % html.escape(path)
        self.send(200, page, "text/html")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
