// The app's cloud functions: login, verify and share. The SMS gateway is a stand-in that appends
// each message, as "<number> <text>", to run/sms.log (or $SMS_FILE), where a person or a test reads it.
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const smsFile = process.env.SMS_FILE || path.join(__dirname, '..', 'run', 'sms.log');

function sendSms(number, text) {
  fs.appendFileSync(smsFile, `${number} ${text}\n`);
}

// On PostgreSQL a query on a column that no user has yet fails (42703): no user has that value.
function findUser(key, value) {
  return new Parse.Query(Parse.User).equalTo(key, value).first({ useMasterKey: true }).catch((e) => {
    if (e.message && e.message.code === '42703') return undefined;
    throw e;
  });
}

// Sends a secret code to the number and returns the public code; the password is both joined.
Parse.Cloud.define('login', async ({ params: { username, phoneNumber } }) => {
  const byName = await findUser('username', username);
  const byNumber = await findUser('phoneNumber', phoneNumber);
  if ((byName && byName.get('phoneNumber') !== phoneNumber) || (byNumber && byNumber.get('username') !== username)) {
    throw new Parse.Error(Parse.Error.USERNAME_TAKEN, 'Username or phone number taken.');
  }
  const publicCode = crypto.randomInt(1000, 10000);
  const secretCode = crypto.randomInt(1000, 10000);
  const user = byName || new Parse.User({ username, phoneNumber, drawings: [], friends: [] });
  user.setPassword(`${publicCode}${secretCode}`);
  await user.save(null, { useMasterKey: true });
  sendSms(phoneNumber, `Your rita code is ${secretCode}`);
  return { publicCode };
});

Parse.Cloud.define('verify', async ({ params: { username, publicCode, secretCode } }) => {
  await Parse.User.verifyPassword(username, `${publicCode}${secretCode}`);
  return findUser('username', username);
});

// Appends the drawing to each user's inbox. The list is set whole: on PostgreSQL an Add loses its order.
Parse.Cloud.define('share', async ({ params: { drawingId, usernames } }) => {
  const drawing = Parse.Object.extend('Drawing').createWithoutData(drawingId);
  const users = await new Parse.Query(Parse.User).containedIn('username', usernames).find({ useMasterKey: true });
  for (const user of users) {
    user.set('drawings', (user.get('drawings') || []).concat(drawing));
    await user.save(null, { useMasterKey: true });
  }
  return users.length;
});
