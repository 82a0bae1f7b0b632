#!/usr/bin/env python3
"""Stand-in for DIDWW's file encryption script, run by DIDWWAddressVerificationUtil.encrypt_file.

Usage: encrypt_file.py <file name> <source dir> <target dir> <MODE_PRODUCTION|MODE_SANDBOX>
Encrypts <source dir><file name> with the key of the DIDWW stand-in (standin.properties,
encryptionKey), writes <target dir><file name>.enc and prints the key's fingerprint on one line.
"""
import hashlib, os, sys

name, source, target, _mode = sys.argv[1:5]
settings = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'standin.properties')
secret = next(line.split('=', 1)[1].strip() for line in open(settings) if line.startswith('encryptionKey='))
key = hashlib.sha256(secret.encode()).digest()
with open(os.path.join(source, name), 'rb') as f:
    data = f.read()
out = os.path.join(target, name + '.enc')
os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
with open(out, 'wb') as f:
    f.write(bytes(b ^ key[i % len(key)] for i, b in enumerate(data)))
print(hashlib.sha1(key).hexdigest(), flush=True)
